/*
 * Hosts a full-screen WebView inside a dark FrameLayout, sets it up for a web app and exposes a
 * RhodesBridge object to page scripts under the name RhodesAndroid. onCreate registers the result
 * launchers, builds the layout, configures settings and cookies, wires the clients and the
 * back-press callback, then loads the start page. Pause, resume and destroy are forwarded to the
 * WebView. dispatchResponse returns results to the page: it turns a callback id and a map into a
 * JSON object with toJsonValue and escapeJs, wraps it in a script that fires a
 * rhodesBridgeResponse CustomEvent, strips the script's common indentation, and posts it to the UI
 * thread.
 */
package com.rennonia.rennonia;

import text.SplitIterator;
import text.SplitSequence;
import text.StringUtilsKt;

import intrinsics.NullChecks;

import ranges.IntProgression;
import ranges.IntRange;

import app.bridge.ActivityResultHandler;
import app.bridge.DialogChromeClient;
import app.bridge.RhodesWebViewClient;

import app.ui.ActionRunnable;
import app.ui.BackPressedCallback;
import app.ui.SignInView;

import helpers.FileHelpers;

import collections.CollectionsKt;
import collections.CollectionsKtHelper;
import collections.EmptyList;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class MainActivity extends AppCompatActivity {
    /**
     * Built once when the class loads, from the device's OS release and model, and applied to the
     * WebView in onCreate.
     */
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.0.0 Mobile Safari/537.36";
    public RhodesBridge bridge;
    public SignInView signInView;
    public FrameLayout rootLayout;
    public WebView webView;

    /**
     * Backslashes are escaped first; otherwise the backslashes added for quotes and control
     * characters would be doubled again. Example: a"b\ becomes a\"b\\, which is safe inside a
     * double-quoted JS string.
     */
    public static final String escapeJs(String str) {
        String replace = StringUtilsKt.replace(str, "\\", "\\\\");
        String replace2 = StringUtilsKt.replace(replace, "\"", "\\\"");
        String replace3 = StringUtilsKt.replace(replace2, "\n", "\\n");
        String replace4 = StringUtilsKt.replace(replace3, "\r", "\\r");
        return StringUtilsKt.replace(replace4, "\t", "\\t");
    }

    /**
     * The webView field is set only in onCreate, so calling this earlier throws an
     * uninitialized-property exception instead of returning null.
     */
    public final WebView getWebView() {
        WebView webView2 = this.webView;
        if (webView2 != null) {
            return webView2;
        }
        NullChecks.throwUninitializedPropertyAccessException("webView");
        throw null;
    }

    /**
     * Recursive JSON encoder. Boolean is tested before Number, null gives the literal null, List
     * elements are joined with commas through the transform object passed to joinToString, and Map
     * keys go through String.valueOf and escapeJs. Any other type falls back to its quoted
     * toString. Example: a map a→1, b→"x" gives {"a":1,"b":"x"}.
     */
    public final String toJsonValue(Object obj) {
        if (obj == null) {
            return "null";
        }
        if (obj instanceof Boolean) {
            return String.valueOf(((Boolean) obj).booleanValue());
        }
        if (obj instanceof Number) {
            return obj.toString();
        }
        if (obj instanceof String) {
            return "\"" + escapeJs((String) obj) + "\"";
        }
        if (obj instanceof List) {
            return "[" + CollectionsKt.joinToString((Iterable) obj, ",", null, null, new ActivityResultHandler(this, 1)) + "]";
        } else if (obj instanceof Map) {
            Iterable entries = ((Map) obj).entrySet();
            // Presized to the entry count; each entry becomes "key":value with the value encoded
            // recursively.
            List parts = new ArrayList<>(CollectionsKtHelper.collectionSizeOrDefault(entries));
            for (Map.Entry entry : (Iterable<Map.Entry>) entries) {
                parts.add("\"" + escapeJs(String.valueOf(entry.getKey())) + "\":" + toJsonValue(entry.getValue()));
            }
            return "{" + CollectionsKt.joinToString(parts, ",", null, null, null) + "}";
        } else {
            String obj2 = obj.toString();
            return "\"" + escapeJs(obj2) + "\"";
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // registerForActivityResult must run before the activity is started, so both launchers are
        // created here and stored in static FileHelpers fields.
        FileHelpers.takePictureLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), new ActivityResultHandler(this, 2));
        FileHelpers.fileChooserLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new ActivityResultHandler(this, 0));
        // Draws edge to edge under the system bars. The bar colours match the background, and
        // light appearance is off so the bar icons stay light on the dark bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setStatusBarColor(Color.parseColor("#111111"));
        getWindow().setNavigationBarColor(Color.parseColor("#111111"));
        Window window = getWindow();
        WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, getWindow().getDecorView());
        insetsController.setAppearanceLightStatusBars(false);
        insetsController.setAppearanceLightNavigationBars(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(Color.parseColor("#111111"));
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.rootLayout = frameLayout;
        // The field is assigned before any getWebView call below, so those calls cannot throw.
        WebView webView2 = new WebView(this);
        webView2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView2.setBackgroundColor(Color.parseColor("#111111"));
        this.webView = webView2;
        WebSettings settings = getWebView().getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Pages loaded over HTTPS may not pull in HTTP subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setUserAgentString(USER_AGENT);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        CookieManager instance = CookieManager.getInstance();
        instance.setAcceptCookie(true);
        // Third-party cookie acceptance is set per WebView, so it needs the instance created
        // above.
        instance.setAcceptThirdPartyCookies(getWebView(), true);
        this.bridge = new RhodesBridge(this);
        WebView webView3 = getWebView();
        RhodesBridge rhodesBridge = this.bridge;
        // These nested null checks pass, because bridge and rootLayout were assigned just above.
        if (rhodesBridge != null) {
            // Page scripts reach the bridge object as window.RhodesAndroid.
            webView3.addJavascriptInterface(rhodesBridge, "RhodesAndroid");
            FrameLayout frameLayout2 = this.rootLayout;
            if (frameLayout2 != null) {
                // The sign-in view holds this activity and the root layout, so it can place its
                // own views over the WebView.
                SignInView signInView = new SignInView();
                signInView.activity = this;
                signInView.rootLayout = frameLayout2;
                this.signInView = signInView;
                getWebView().setWebViewClient(new RhodesWebViewClient(0, this));
                getWebView().setWebChromeClient(new DialogChromeClient(0, this));
                FrameLayout frameLayout3 = this.rootLayout;
                if (frameLayout3 != null) {
                    // The WebView is added to the root before setContentView, so both appear in
                    // one step.
                    frameLayout3.addView(getWebView());
                    FrameLayout frameLayout4 = this.rootLayout;
                    if (frameLayout4 != null) {
                        setContentView(frameLayout4);
                        // Bound to this activity's lifecycle, so the callback is removed
                        // automatically when the activity is destroyed.
                        getOnBackPressedDispatcher().addCallback(this, new BackPressedCallback(this));
                        // Loading starts only after the clients and the JS interface are in place,
                        // so the first page load already goes through them.
                        getWebView().loadUrl("https://webapp.example");
                        return;
                    }
                    NullChecks.throwUninitializedPropertyAccessException("rootLayout");
                    throw null;
                }
                NullChecks.throwUninitializedPropertyAccessException("rootLayout");
                throw null;
            }
            NullChecks.throwUninitializedPropertyAccessException("rootLayout");
            throw null;
        }
        NullChecks.throwUninitializedPropertyAccessException("bridge");
        throw null;
    }

    @Override
    public final void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        getWebView().destroy();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        getWebView().onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        getWebView().onResume();
    }

    /**
     * Builds the event detail with callbackId as the first key, followed by every map entry. If
     * the map also has a callbackId key, the object literal holds it twice, and JavaScript keeps
     * the later one.
     */
    public final void dispatchResponse(String callbackId, Map<String, ? extends Object> map) {
        NullChecks.checkNotNullParameter("callbackId", callbackId);
        NullChecks.checkNotNullParameter("data", map);
        ArrayList parts = new ArrayList<>();
        parts.add("\"callbackId\":\"" + escapeJs(callbackId) + "\"");
        for (Map.Entry entry : map.entrySet()) {
            // Keys are cast to String, so the map must use String keys, as its declared type says.
            String str2 = (String) entry.getKey();
            Object value = entry.getValue();
            parts.add("\"" + escapeJs(str2) + "\":" + toJsonValue(value));
        }
        // The script holds a leading newline and indented lines; the steps below remove that
        // layout before the script is run.
        String script = "\n            (function() {\n                var event = new CustomEvent('rhodesBridgeResponse', { detail: " + "{" + CollectionsKt.joinToString(parts, ",", null, null, null) + "}" + " });\n                window.dispatchEvent(event);\n            })();\n        ";

        // Strip the common indentation and the blank first and last lines (Kotlin's trimIndent)
        NullChecks.checkNotNullParameter("<this>", script);
        // \r\n is listed before \n and \r, so a Windows line break counts as one separator, not
        // two.
        SplitSequence ranges = StringUtilsKt.rangesDelimitedBy(script, new String[]{"\r\n", "\n", "\r"}, false, 0);
        Iterator rangeIterator = new SplitIterator(ranges);
        List lines;
        if (!rangeIterator.hasNext()) {
            lines = EmptyList.INSTANCE;
        } else {
            IntProgression range = (IntRange) rangeIterator.next();
            NullChecks.checkNotNullParameter("it", range);
            // IntRange.last is inclusive, so one is added to get the exclusive end for
            // subSequence.
            int end = range.last + 1;
            String firstLine = script.subSequence(range.first, end).toString();
            if (!rangeIterator.hasNext()) {
                lines = FileHelpers.listOf(firstLine);
            } else {
                ArrayList collected = new ArrayList<>();
                collected.add(firstLine);
                while (rangeIterator.hasNext()) {
                    IntProgression nextRange = (IntRange) rangeIterator.next();
                    NullChecks.checkNotNullParameter("it", nextRange);
                    int nextEnd = nextRange.last + 1;
                    collected.add(script.subSequence(nextRange.first, nextEnd).toString());
                }
                lines = collected;
            }
        }
        // A line counts as non-blank if any character is neither whitespace nor a space character.
        // Only such lines set the common indent.
        ArrayList nonBlank = new ArrayList<>();
        Iterator lineIterator = lines.iterator();
        while (lineIterator.hasNext()) {
            Object element = lineIterator.next();
            String line = (String) element;
            NullChecks.checkNotNullParameter("<this>", line);
            for (int i = 0; i < line.length(); i++) {
                char charAt = line.charAt(i);
                if (!Character.isWhitespace(charAt) && !Character.isSpaceChar(charAt)) {
                    nonBlank.add(element);
                    break;
                }
            }
        }
        // Records the leading-whitespace count of each non-blank line; the -1 case would map a
        // line with no visible character to its full length.
        ArrayList indents = new ArrayList<>(CollectionsKtHelper.collectionSizeOrDefault(nonBlank));
        for (String line : (ArrayList<String>) nonBlank) {
            int length = line.length();
            int i = 0;
            while (true) {
                if (i >= length) {
                    i = -1;
                    break;
                }
                char charAt = line.charAt(i);
                if (!Character.isWhitespace(charAt) && !Character.isSpaceChar(charAt)) {
                    break;
                }
                i++;
            }
            if (i == -1) {
                i = line.length();
            }
            indents.add(Integer.valueOf(i));
        }
        Iterator indentIterator = indents.iterator();
        Comparable smallest;
        // With no non-blank lines the minimum is null and becomes 0, so nothing is cut. Here the
        // indents are 12, 16, 16 and 12, so minIndent is 12.
        if (!indentIterator.hasNext()) {
            smallest = null;
        } else {
            smallest = (Comparable) indentIterator.next();
            while (indentIterator.hasNext()) {
                Comparable candidate = (Comparable) indentIterator.next();
                if (smallest.compareTo(candidate) > 0) {
                    smallest = candidate;
                }
            }
        }
        Integer smallestIndent = (Integer) smallest;
        int minIndent;
        if (smallestIndent != null) {
            minIndent = smallestIndent;
        } else {
            minIndent = 0;
        }
        int scriptLength = script.length();
        int lastIndex = lines.size() - 1;
        ArrayList trimmed = new ArrayList<>();
        Iterator trimIterator = lines.iterator();
        int index = 0;
        while (trimIterator.hasNext()) {
            Object element = trimIterator.next();
            int nextIndex = index + 1;
            // Guards against the int index wrapping negative on a huge list.
            if (index < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            String line = (String) element;
            String result;
            trim: {
                // The first or last line is dropped entirely if it is blank. Here that removes the
                // empty first line and the final line of eight spaces.
                if (index == 0 || index == lastIndex) {
                    NullChecks.checkNotNullParameter("<this>", line);
                    int pos = 0;
                    while (true) {
                        if (pos >= line.length()) {
                            result = null;
                            break trim;
                        }
                        char charAt = line.charAt(pos);
                        if (!Character.isWhitespace(charAt) && !Character.isSpaceChar(charAt)) {
                            break;
                        }
                        pos++;
                    }
                }
                NullChecks.checkNotNullParameter("<this>", line);
                // minIndent comes from counts of at least zero or from the default 0, so this
                // check does not fire.
                if (minIndent < 0) {
                    String message = "Requested character count " + minIndent + " is less than zero.";
                    throw new IllegalArgumentException(message);
                }
                // Drops min(minIndent, length) characters, so a short blank middle line becomes
                // empty instead of throwing. A 16-space line loses 12 and keeps 4 spaces of
                // relative indent.
                int dropCount = line.length();
                if (minIndent <= dropCount) {
                    dropCount = minIndent;
                }
                result = line.substring(dropCount);
                NullChecks.checkNotNullExpressionValue("substring(...)", result);
            }
            if (result != null) {
                trimmed.add(result);
            }
            index = nextIndex;
        }
        // Presized to the original length, since the trimmed text can only be shorter.
        StringBuilder builder = new StringBuilder(scriptLength);
        // Joins with \n and no prefix or suffix; a limit of -1 means nothing is cut off.
        CollectionsKt.joinTo(trimmed, builder, "\n", "", "", -1, "...", null);
        String trimmedScript = builder.toString();
        NullChecks.checkNotNullExpressionValue("toString(...)", trimmedScript);
        // runOnUiThread runs the action at once on the UI thread and posts it otherwise, so this
        // method can be called from any thread.
        runOnUiThread(new ActionRunnable(this, 3, trimmedScript));
    }
}
