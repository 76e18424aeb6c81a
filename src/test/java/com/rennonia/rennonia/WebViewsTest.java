/*
 * Calls the WebViewClient and WebChromeClient that the launched activity installed, directly and
 * as the WebView would, and checks their effects. URLs on the app's host stay in the WebView,
 * while other hosts open in another app. Page alert, confirm and prompt calls become dialogs that
 * resolve the page's result. Popups for sign-in URLs go to the activity's SignInView. Back closes
 * sign-in, then goes back in history, then finishes. Requests are built as proxies, and dialog
 * results are read through a small receiver or the shadow's cancelled flag.
 */
package com.rennonia.rennonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;

import app.ui.SignInView;

/** The clients that the launched activity set on its WebView, the sign-in view and back. */
@RunWith(RobolectricTestRunner.class)
public class WebViewsTest {
    MainActivity activity;
    WebView webView;
    WebViewClient client;
    WebChromeClient chrome;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.getWebView();
        client = shadowOf(webView).getWebViewClient();
        chrome = shadowOf(webView).getWebChromeClient();
    }

    /**
     * The proxy answers getUrl only; any other method gets null, which for a method returning a
     * primitive, such as isForMainFrame, makes the proxy throw NullPointerException, so the
     * clients tested may only read the URL.
     */
    static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebViewsTest.class.getClassLoader(), new Class[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : null);
    }

    /** What the page's confirmed dialog gave back ("confirm", or "confirm:text" for a prompt). */
    static final class Confirmed implements JsResult.ResultReceiver {
        String value;

        @Override
        public void onJsResultComplete(JsResult result) {
            // onJsResultComplete runs whether the result was confirmed or cancelled, so the cancel
            // cases below are checked through the shadow's wasCancelled instead.
            value = result instanceof JsPromptResult ? "confirm:" + ((JsPromptResult) result).getStringResult() : "confirm";
        }
    }

    @Test
    public void pageFinishedInjectsTheBridgeScript() {
        // The injected script must map window.webkit.messageHandlers.rhodes onto
        // RhodesAndroid.postMessage, with each message JSON-stringified.
        client.onPageFinished(webView, "https://webapp.example");
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script.contains("window.webkit.messageHandlers.rhodes = {"));
        assertTrue(script.contains("RhodesAndroid.postMessage(JSON.stringify(msg))"));
    }

    @Test
    public void linksToOtherHostsOpenInAnotherApp() {
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://news.example/story")));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://news.example/story", intent.getDataString());
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://webapp.example/page")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The host is news.example even though the path and query name the app's host and a
        // sign-in host, so the decision follows the host, not a substring of the URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://news.example/webapp.example?to=accounts.google.com")));
        assertEquals("https://news.example/webapp.example?to=accounts.google.com", shadowOf(activity).getNextStartedActivity().getDataString());

        // With checkActivities on, starting an activity that nothing resolves throws; the client
        // must still report the URL as handled.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, request("nohandler:page")));
    }

    @Test
    public void pageDialogsResolveTheirResults() {
        Confirmed alert = new Confirmed();
        assertTrue(chrome.onJsAlert(webView, "", "Hello", new JsResult(alert)));
        // Dialog button clicks are delivered through the main looper, so the result is only
        // resolved after idling.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("confirm", alert.value);

        JsResult confirm = new JsResult(new Confirmed());
        chrome.onJsConfirm(webView, "", "Sure?", confirm);
        // Negative on a confirm cancels the page's result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(confirm).wasCancelled());

        Confirmed prompt = new Confirmed();
        chrome.onJsPrompt(webView, "", "Name?", "Ann", new JsPromptResult(prompt));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt's content view is an EditText filled with the page's default value, and
        // positive confirms with whatever it then holds.
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("Ann", input.getText().toString());
        input.setText("Bob");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("confirm:Bob", prompt.value);

        JsPromptResult dismissed = new JsPromptResult(new Confirmed());
        chrome.onJsPrompt(webView, "", "Name?", "", dismissed);
        // Dismissing the dialog without a button must cancel the result as well.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(dismissed).wasCancelled());
    }

    @Test
    public void popupSendsSignInToTheSignInViewAndOtherUrlsOut() {
        SignInView signInView = activity.signInView;
        for (String url : new String[]{"https://accounts.google.com/o/oauth2/auth", "https://shop.example/oauth?firebaseapp.com", "nohandler:page"}) {
            // Only the nohandler URL gets activity checks, so starting its intent throws while the
            // others are recorded.
            shadowOf(activity.getApplication()).checkActivities(url.startsWith("nohandler"));
            WebView.WebViewTransport transport = webView.new WebViewTransport();
            // onCreateWindow hands its popup back through a WebViewTransport carried as the
            // message object, and the message needs a handler to be sent.
            Message message = Message.obtain(new Handler(Looper.getMainLooper()));
            message.obj = transport;
            assertTrue(chrome.onCreateWindow(webView, false, true, message));
            WebView popup = transport.getWebView();
            // Each popup's client handles its one URL itself, and after the main looper runs, the
            // popup is destroyed.
            assertTrue(shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, request(url)));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shadowOf(popup).wasDestroyCalled());
        }
        assertEquals("https://accounts.google.com/o/oauth2/auth", shadowOf(signInView.webView).getLastLoadedUrl());
        // The sign-in WebView sits in the root layout at index 1, after the main WebView.
        assertSame(signInView.webView, activity.rootLayout.getChildAt(1));
        // shop.example only names firebaseapp.com in its query, so it is sent out to another app
        // rather than to sign-in.
        assertEquals("https://shop.example/oauth?firebaseapp.com", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void signInViewClosesOnReturnToTheAppOrOnWindowClose() {
        SignInView signInView = activity.signInView;
        signInView.open("https://accounts.google.com/signin");
        WebView signIn = signInView.webView;
        WebViewClient signInClient = shadowOf(signIn).getWebViewClient();
        // The app's host appearing only in a query parameter keeps the page inside the sign-in
        // view.
        assertFalse(signInClient.shouldOverrideUrlLoading(signIn, request("https://accounts.google.com/next?redirect_uri=https://webapp.example/done")));
        // Arriving on the app's host closes sign-in: the view is dropped from the root layout and
        // the main WebView reloads once.
        assertTrue(signInClient.shouldOverrideUrlLoading(signIn, request("https://webapp.example/done")));
        assertNull(signInView.webView);
        assertEquals(1, activity.rootLayout.getChildCount());
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        signInView.open("https://accounts.google.com/signin");
        signIn = signInView.webView;
        // The page closing its window also closes the view and destroys its WebView.
        shadowOf(signIn).getWebChromeClient().onCloseWindow(signIn);
        assertNull(signInView.webView);
        assertTrue(shadowOf(signIn).wasDestroyCalled());
    }

    @Test
    public void backClosesSignInThenGoesBackThenFinishes() {
        activity.signInView.open("https://accounts.google.com/signin");
        shadowOf(webView).setCanGoBack(true);
        // With sign-in open, back closes it and leaves history alone, even though the main WebView
        // could go back.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertNull(activity.signInView.webView);
        assertEquals(0, shadowOf(webView).getGoBackInvocations());

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(webView).setCanGoBack(false);
        // With no history left, back finishes the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
