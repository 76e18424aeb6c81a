package app.ui;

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
public final class SignInView {
    public MainActivity activity;
    public FrameLayout rootLayout;
    // The open sign-in page's WebView, or null
    public WebView webView;

    public final void open(String url) {
        WebView view = new WebView(this.activity);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(MainActivity.USER_AGENT);
        view.setWebViewClient(new RhodesWebViewClient(1, this));
        view.setWebChromeClient(new DialogChromeClient(1, this));
        this.rootLayout.addView(view);
        // Set before loadUrl, so the clients and the back handler already see the page as open.
        this.webView = view;
        view.loadUrl(url);
    }

    /** Closes the sign-in view; nothing open, nothing done. */
    public final void close() {
        WebView view = this.webView;
        if (view != null) {
            // Cleared first, so a second close finds nothing and returns.
            this.webView = null;
            this.rootLayout.removeView(view);
            // The WebView is taken out of the layout before it is destroyed.
            view.destroy();
        }
    }
}
