package app.bridge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ui.SignInView;

import com.rennonia.rennonia.MainActivity;

import app.ui.ActionRunnable;
import text.StringUtilsKt;

/**
 * Attached to a popup window's WebView. The popup never loads a page itself: its first navigation
 * is handed on and the popup is destroyed.
 */
public final class OAuthViewClient extends WebViewClient {

    public final MainActivity activity;

    public final WebView popupView;

    public OAuthViewClient(MainActivity mainActivity, WebView webView) {
        this.activity = mainActivity;
        this.popupView = webView;
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        Uri url;
        String uri;
        if (webResourceRequest == null || (url = webResourceRequest.getUrl()) == null || (uri = url.toString()) == null) {
            return false;
        }
        MainActivity mainActivity = this.activity;
        // Hosts are matched exactly or as subdomains; "oauth" counts only on the app's own host.
        boolean isGoogleAccounts = RhodesWebViewClient.isOnHost(url, "accounts.google.com");
        // Sign-in URLs stay in the app; everything else opens externally
        if (isGoogleAccounts || RhodesWebViewClient.isOnHost(url, "googleapis.com") || StringUtilsKt.containsText(uri, "oauth") && RhodesWebViewClient.isOnHost(url, "webapp.example") || RhodesWebViewClient.isOnHost(url, "firebaseapp.com")) {
            // If signInView is null the sign-in URL is dropped, yet the popup is still destroyed
            // below.
            SignInView signInView = mainActivity.signInView;
            if (signInView != null) {
                signInView.activity.runOnUiThread(new ActionRunnable(signInView, 4, uri));
            }
        } else {
            try {
                mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(uri)));
            } catch (ActivityNotFoundException unused) {
            }
        }
        this.popupView.destroy();
        // Returning true stops the popup WebView from loading the URL itself.
        return true;
    }
}
