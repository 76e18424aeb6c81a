/*
 * Launches MainActivity under Robolectric and checks, through the WebView's shadow, what the
 * activity did to its WebView: the URL it loaded, the bridge object and clients it installed, and
 * the lifecycle calls it forwarded. It also checks the script that dispatchResponse builds from a
 * callback id and a data map.
 */
package com.rennonia.rennonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.LinkedHashMap;

import app.bridge.DialogChromeClient;
import app.bridge.RhodesWebViewClient;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchLoadsTheAppWithTheBridge() {
        // setup() drives the activity through create, start and resume, so onResume on the WebView
        // is already expected here.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowWebView webView = shadowOf(controller.get().getWebView());
        assertEquals("https://webapp.example", webView.getLastLoadedUrl());
        assertTrue(webView.getJavascriptInterface("RhodesAndroid") instanceof RhodesBridge);
        assertTrue(webView.getWebViewClient() instanceof RhodesWebViewClient);
        assertTrue(webView.getWebChromeClient() instanceof DialogChromeClient);
        assertTrue(webView.wasOnResumeCalled());

        // Pause, stop and destroy must each reach the WebView; the shadow captured earlier still
        // refers to the same WebView after the activity is destroyed.
        controller.pause().stop().destroy();
        assertTrue(webView.wasOnPauseCalled());
        assertTrue(webView.wasDestroyCalled());
    }

    @Test
    public void dispatchResponseFiresTheEventWithTheJson() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinkedHashMap<String, Object> data = new LinkedHashMap<>();
        data.put("text", "say \"hi\"\nbye");
        data.put("count", 3);
        data.put("ok", true);
        data.put("items", Arrays.asList("a", 1));
        activity.dispatchResponse("cb1", data);
        // The script is not there right after the call; it appears only once queued main-thread
        // work runs.
        shadowOf(Looper.getMainLooper()).idle();
        // callbackId comes first, then the map's keys in LinkedHashMap order; the quotes and
        // newline in text are escaped, 3 and true stay unquoted, and the list becomes a JSON
        // array.
        assertEquals("(function() {\n"
                + "    var event = new CustomEvent('rhodesBridgeResponse', { detail: "
                + "{\"callbackId\":\"cb1\",\"text\":\"say \\\"hi\\\"\\nbye\",\"count\":3,\"ok\":true,\"items\":[\"a\",1]} });\n"
                + "    window.dispatchEvent(event);\n"
                + "})();", shadowOf(activity.getWebView()).getLastEvaluatedJavascript());
    }
}
