/*
 * WebViewClient with two behaviours chosen by kind. Kind 0 serves the main web view: target must
 * be a MainActivity, a script is injected as each page starts and finishes, and links leaving the
 * allowed hosts are handed to other apps. Any other kind serves a SignInView target, where
 * navigating back to the app's own host closes that view and reloads the activity's main web view.
 * isOnHost is the host test both paths share.
 */
package app.bridge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ui.SignInView;

import com.rennonia.rennonia.MainActivity;

public final class RhodesWebViewClient extends WebViewClient {
    public final int kind;
    public final Object target;

    public RhodesWebViewClient(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** True when the URL's host is domain itself or one of its subdomains. */
    public static boolean isOnHost(Uri url, String domain) {
        String host = url.getHost();
        // Comparing against "." plus domain keeps lookalike hosts out: for webapp.example,
        // sub.webapp.example matches but notwebapp.example does not. A URL with no host, such as a
        // mailto one, never matches.
        return host != null && (host.equals(domain) || host.endsWith("." + domain));
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        switch (this.kind) {
            case 0:
                super.onPageFinished(webView, str);
                if (webView != null) {
                    // The script defines window.webkit.messageHandlers.rhodes with a postMessage
                    // that passes objects as JSON text, and other values as strings, to
                    // RhodesAndroid.postMessage. The __RHODES_IOS__ flag makes a repeat run in the
                    // same window return early.
                    webView.evaluateJavascript("\n            (function() {\n                if (window.__RHODES_IOS__) return;\n                window.__RHODES_IOS__ = true;\n                window.__RHODES_ANDROID__ = true;\n\n                if (!window.webkit) window.webkit = {};\n                if (!window.webkit.messageHandlers) window.webkit.messageHandlers = {};\n\n                window.webkit.messageHandlers.rhodes = {\n                    postMessage: function(msg) {\n                        if (typeof msg === 'object') {\n                            RhodesAndroid.postMessage(JSON.stringify(msg));\n                        } else {\n                            RhodesAndroid.postMessage(String(msg));\n                        }\n                    }\n                };\n            })();\n        ", null);
                    return;
                }
                return;
            default:
                super.onPageFinished(webView, str);
                return;
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        switch (this.kind) {
            case 0:
                super.onPageStarted(webView, url, bitmap);
                if (webView != null) {
                    // Same script as after loading; whichever run comes first in a window sets the
                    // flag, and the other then does nothing.
                    webView.evaluateJavascript("\n            (function() {\n                if (window.__RHODES_IOS__) return;\n                window.__RHODES_IOS__ = true;\n                window.__RHODES_ANDROID__ = true;\n\n                if (!window.webkit) window.webkit = {};\n                if (!window.webkit.messageHandlers) window.webkit.messageHandlers = {};\n\n                window.webkit.messageHandlers.rhodes = {\n                    postMessage: function(msg) {\n                        if (typeof msg === 'object') {\n                            RhodesAndroid.postMessage(JSON.stringify(msg));\n                        } else {\n                            RhodesAndroid.postMessage(String(msg));\n                        }\n                    }\n                };\n            })();\n        ", null);
                    return;
                }
                return;
            default:
                super.onPageStarted(webView, url, bitmap);
                return;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        switch (this.kind) {
            // Returning true stops the WebView from loading the URL itself.
            case 0: {
                // Links outside the app's own and sign-in hosts open externally
                boolean handled = false;
                if (request != null) {
                    Uri url = request.getUrl();
                    if (url != null) {
                        String urlString = url.toString();
                        if (urlString != null && !isOnHost(url, "webapp.example")
                                && !isOnHost(url, "accounts.google.com")
                                && !isOnHost(url, "googleapis.com")
                                && !isOnHost(url, "firebaseapp.com")) {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(urlString));
                            try {
                                ((MainActivity) this.target).startActivity(intent);
                            } catch (ActivityNotFoundException unused) {
                            }
                            // Even when no app can open the link, the exception is swallowed and
                            // the request still counts as handled, so the web view stays on its
                            // page.
                            handled = true;
                        }
                    }
                }
                return handled;
            }
            default: {
                // Returning to the app's own host closes the secondary view and reloads the main one
                boolean handled = false;
                if (request != null) {
                    Uri url = request.getUrl();
                    if (url != null) {
                        String urlString = url.toString();
                        // Other URLs return false and load inside the sign-in view.
                        if (urlString != null && isOnHost(url, "webapp.example")) {
                            SignInView signInView = (SignInView) this.target;
                            // The view is closed first, then the main web view is reached through
                            // the SignInView's activity field.
                            signInView.close();
                            signInView.activity.getWebView().reload();
                            handled = true;
                        }
                    }
                }
                return handled;
            }
        }
    }
}
