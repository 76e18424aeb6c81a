/*
 * Routes a WebView page's JavaScript alert, confirm and prompt dialogs and its requests for new
 * windows to native Android UI. Each dialog passes the page's JsResult to its button and cancel
 * listeners, so the blocked script call returns however the dialog ends. Returning true tells
 * WebView the dialog is handled. Popups get a fresh WebView driven by OAuthViewClient, and closing
 * a window closes the sign-in view reached through host.
 */
package app.bridge;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import app.ui.SignInView;

import com.rennonia.rennonia.MainActivity;

/**
 * Mode 0 answers page dialogs with native dialogs and supplies popup windows. Any other mode
 * defers to WebChromeClient, except onCloseWindow, which closes the sign-in view.
 */
public final class DialogChromeClient extends WebChromeClient {

    // 0: host is a MainActivity, otherwise a SignInView
    public final int mode;

    /**
     * Cast according to mode: a MainActivity in mode 0, a SignInView in onCloseWindow otherwise,
     * so passing the wrong type fails with ClassCastException at the first callback that casts it.
     */
    public final Object host;

    public DialogChromeClient(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }

    @Override // android.webkit.WebChromeClient
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
        boolean handled = false;
        switch (this.mode) {
            case 0:
                // WebView expects the new window back through the WebViewTransport carried in
                // message.obj; without one, false tells WebView that no window was created.
                Object obj = message != null ? message.obj : null;
                WebView.WebViewTransport webViewTransport = obj instanceof WebView.WebViewTransport ? (WebView.WebViewTransport) obj : null;
                if (webViewTransport != null) {
                    MainActivity mainActivity = (MainActivity) this.host;
                    // The popup view is built on the activity and not added to any layout here;
                    // OAuthViewClient handles its navigation and destroys it after the first URL
                    // it intercepts.
                    WebView webView2 = new WebView(mainActivity);
                    webView2.setWebViewClient(new OAuthViewClient(mainActivity, webView2));
                    webViewTransport.setWebView(webView2);
                    // Sending the message hands the transport, now holding the new view, back to
                    // WebView so it can load the popup's content into it.
                    message.sendToTarget();
                    handled = true;
                }
                return handled;
            default:
                return super.onCreateWindow(webView, isDialog, isUserGesture, message);
        }
    }

    @Override // android.webkit.WebChromeClient
    public final void onCloseWindow(WebView webView) {
        switch (this.mode) {
            case 0:
                // In mode 0 a null signInView makes closing a no-op.
                SignInView signInView = ((MainActivity) this.host).signInView;
                if (signInView != null) {
                    signInView.close();
                }
                break;
            default:
                ((SignInView) this.host).close();
                break;
        }
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsAlert(WebView webView, String str, String str2, JsResult jsResult) {
        switch (this.mode) {
            case 0:
                // Dismissing the dialog with back or an outside touch runs the cancel listener,
                // which cancels the result so the page's alert call does not stay blocked.
                new AlertDialog.Builder((MainActivity) this.host).setMessage(str2).setPositiveButton("OK", new JsResultClickListener(jsResult, 0)).setOnCancelListener(new JsResultCancelListener(jsResult, 0)).show();
                return true;
            default:
                return super.onJsAlert(webView, str, str2, jsResult);
        }
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsConfirm(WebView webView, String str, String str2, JsResult jsResult) {
        switch (this.mode) {
            case 0:
                // OK and Cancel get separate listener modes on the same result; a dismissal
                // cancels it, which WebView reports to confirm() as false.
                new AlertDialog.Builder((MainActivity) this.host).setMessage(str2).setPositiveButton("OK", new JsResultClickListener(jsResult, 1)).setNegativeButton("Cancel", new JsResultClickListener(jsResult, 2)).setOnCancelListener(new JsResultCancelListener(jsResult, 1)).show();
                return true;
            default:
                return super.onJsConfirm(webView, str, str2, jsResult);
        }
    }

    @Override // android.webkit.WebChromeClient
    public boolean onJsPrompt(WebView webView, String str, String str2, String str3, JsPromptResult jsPromptResult) {
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.host;
                // The input field starts with the page's default value str3, which is what OK
                // returns if the user edits nothing.
                EditText editText = new EditText(mainActivity);
                editText.setText(str3);
                editText.setTextColor(Color.WHITE);
                editText.setHintTextColor(Color.GRAY);
                // Padding is in pixels, not dp.
                editText.setPadding(48, 24, 48, 24);
                // OK reads the field's text through JsPromptClickListener, while Cancel and
                // dismissal both cancel the result, which WebView reports to prompt() as null.
                new AlertDialog.Builder(mainActivity).setMessage(str2).setView(editText).setPositiveButton("OK", new JsPromptClickListener(jsPromptResult, editText)).setNegativeButton("Cancel", new JsResultClickListener(jsPromptResult, 3)).setOnCancelListener(new JsResultCancelListener(jsPromptResult, 2)).show();
                return true;
            default:
                return super.onJsPrompt(webView, str, str2, str3, jsPromptResult);
        }
    }
}
