package androidx.emoji2.text;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.rennonia.rennonia.MainActivity;

import app.bridge.DialogChromeClient;
import app.bridge.RhodesWebViewClient;

/**
 * The sign-in view: a second WebView laid over the main one in rootLayout while a sign-in page is
 * open.
 */
public final class InsetsHelper {
    public MainActivity activity;
    public FrameLayout rootLayout;
    // The open sign-in view, or null
    public WebView signInView;

    public final void open(String url) {
        WebView view = new WebView(this.activity);
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(MainActivity.USER_AGENT);
        view.setWebViewClient(new RhodesWebViewClient(1, this));
        view.setWebChromeClient(new DialogChromeClient(1, this));
        this.rootLayout.addView(view);
        this.signInView = view;
        view.loadUrl(url);
    }

    /** Closes the sign-in view; nothing open, nothing done. */
    public final void f() {
        WebView view = this.signInView;
        if (view != null) {
            this.signInView = null;
            this.rootLayout.removeView(view);
            view.destroy();
        }
    }
}
