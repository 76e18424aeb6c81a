/*
 * Routes each page message by its action. Some actions answer at once on the thread that called
 * postMessage, some are posted to the UI thread through BridgeRunnable, MultiTaskRunnable or
 * ActionRunnable, and secure storage runs on a new thread. The static task methods take the bridge
 * explicitly and answer through it. Every answer, success or error, goes through respond to
 * MainActivity.dispatchResponse under the message's callbackId.
 */
package com.rennonia.rennonia;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

import app.bridge.BatteryInfo;
import app.bridge.BiometricAuthCallback;
import app.bridge.BridgeRunnable;
import app.bridge.FileSearch;
import app.bridge.LocationResultHandler;
import app.bridge.MultiTaskRunnable;
import app.bridge.SecurePrefsHolder;
import app.ui.ActionRunnable;
import collections.MapUtilsKt;
import core.KeyValuePair;
import helpers.FileHelpers;

/**
 * The page's JavaScript bridge, exposed as RhodesAndroid. The page posts a JSON message
 * {"action": ..., "callbackId": ..., params}; every answer goes back through respond.
 */
public final class RhodesBridge {
    public final MainActivity activity;
    // The app's one secure store, opened on first use
    public SecurePrefsHolder securePrefs;

    public RhodesBridge(MainActivity activity) {
        this.activity = activity;
    }

    public final void respond(String callbackId, Map map) {
        this.activity.dispatchResponse(callbackId, map);
    }

    /**
     * Every error answer has the same shape: success false, then the error text.
     */
    public final void respondError(String callbackId, String error) {
        respond(callbackId, MapUtilsKt.mapOf(
                new KeyValuePair("success", Boolean.FALSE),
                new KeyValuePair("error", error)));
    }

    /** A message that is not JSON is dropped. */
    @JavascriptInterface
    public final void postMessage(String message) {
        JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
            return;
        }
        // optString gives "" for a missing key. A message without an action therefore reaches the
        // default branch and is answered "Unknown action: ".
        String action = json.optString("action");
        String callbackId = json.optString("callbackId");
        // getString throws JSONException when a required key such as permission or pattern is
        // missing. The catch below turns that, like any exception thrown on this thread, into an
        // error answer.
        try {
            switch (action) {
                case "getBatteryStatus":
                    respond(callbackId, new BatteryInfo(this.activity).getBatteryStatus());
                    break;
                case "authenticate":
                    this.activity.runOnUiThread(new BridgeRunnable(this, callbackId, 0));
                    break;
                case "getLocation":
                    getLocation(callbackId);
                    break;
                case "requestPermission":
                    // The permission name is read here, so a message that lacks it fails before
                    // anything is posted.
                    this.activity.runOnUiThread(new MultiTaskRunnable(this, callbackId, json.getString("permission"), 0));
                    break;
                case "secureStore":
                case "secureGet":
                    // The whole raw message is passed on; storeSecureTask parses it again to read
                    // key, value and action.
                    new Thread(new MultiTaskRunnable(this, callbackId, message, 1)).start();
                    break;
                case "pickFile":
                    FileHelpers.pendingUriKey = callbackId;
                    this.activity.runOnUiThread(new ActionRunnable(this.activity, 5, json.optString("accept", "*/*")));
                    break;
                case "takePhoto":
                    this.activity.runOnUiThread(new BridgeRunnable(this, callbackId, 1));
                    break;
                case "findFiles":
                case "searchFiles":
                    searchFiles(callbackId, action, json.getString("pattern"), json.optString("path", ""));
                    break;
                default:
                    respondError(callbackId, "Unknown action: " + action);
                    break;
            }
        } catch (Exception e) {
            respondError(callbackId, String.valueOf(e.getMessage()));
        }
    }

    public final void getLocation(String callbackId) {
        // Only fine location is checked. Without it the answer is an error and no location
        // provider is asked.
        if (ContextCompat.checkSelfPermission(this.activity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            respondError(callbackId, "Location permission not granted");
            return;
        }
        LocationManager manager = (LocationManager) this.activity.getSystemService(Context.LOCATION_SERVICE);
        // Uses only last known fixes, GPS first and then network, with no fresh request. location
        // stays null when neither provider has one, and LocationResultHandler receives it either
        // way.
        Location location = manager.getLastKnownLocation("gps");
        if (location == null) {
            location = manager.getLastKnownLocation("network");
        }
        new LocationResultHandler(new BridgeRunnable(this, callbackId, 2)).invoke(location);
    }

    /** findFiles lists the paths a glob matches; searchFiles the "path:line:text" of a regex's matches. */
    public final void searchFiles(String callbackId, String action, String pattern, String path) {
        // Every search is rooted at the app's private files directory, which is set as basePath
        // before path is resolved against it.
        FileSearch search = new FileSearch();
        search.basePath = this.activity.getFilesDir().getAbsolutePath();
        File file = search.resolve(path);
        ArrayList found = new ArrayList<>();
        boolean glob = action.equals("findFiles");
        if (glob) {
            // findFiles converts the glob with globToRegex and walks from the resolved file.
            // searchFiles greps one file when the path is a file, and otherwise the tree under it.
            FileSearch.collectMatches(FileSearch.globToRegex(pattern), found, pattern, file, "");
        } else if (file.isFile()) {
            // An invalid regex makes Pattern.compile throw PatternSyntaxException. postMessage
            // turns this into an error answer, because searchFiles runs on its thread.
            FileSearch.grepFile(Pattern.compile(pattern), found, file);
        } else {
            FileSearch.grepTree(Pattern.compile(pattern), found, file);
        }
        respond(callbackId, MapUtilsKt.mapOf(
                new KeyValuePair("success", Boolean.TRUE),
                new KeyValuePair(glob ? "files" : "matches", found)));
    }

    /** authenticate: shows the biometric prompt; BiometricAuthCallback answers. */
    public static void authenticateTask(RhodesBridge bridge, String callbackId) {
        MainActivity activity = bridge.activity;
        BiometricPrompt prompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), new BiometricAuthCallback(bridge, callbackId));
        // PromptInfo.Builder requires a negative button text unless device credentials are
        // allowed.
        prompt.authenticate(new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Authenticate")
                .setNegativeButtonText("Cancel")
                .build());
    }

    /** takePhoto: hands the camera app a FileProvider Uri of a new temp .jpg in the cache dir. */
    public static void takePhotoTask(RhodesBridge bridge, String callbackId) {
        MainActivity activity = bridge.activity;
        try {
            // createTempFile gives a unique name in the cache dir. If it or getUriForFile throws,
            // the error is answered at once and the camera is not launched.
            File file = File.createTempFile("photo_", ".jpg", activity.getCacheDir());
            FileHelpers.pendingPhotoKey = callbackId;
            FileHelpers.pendingPhotoPath = file.getAbsolutePath();
            Uri uri = FileProvider.getUriForFile(activity, "com.rennonia.rennonia.fileprovider", file);
            FileHelpers.takePictureLauncher.launch(uri);
        } catch (Exception e) {
            bridge.respondError(callbackId, String.valueOf(e.getMessage()));
        }
    }

    /** Answers granted true at once, or asks the system and answers granted false. */
    public static void requestPermissionTask(RhodesBridge bridge, String callbackId, String permission) {
        boolean granted = ContextCompat.checkSelfPermission(bridge.activity, permission) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            ActivityCompat.requestPermissions(bridge.activity, new String[]{permission}, 1001);
        }
        bridge.respond(callbackId, MapUtilsKt.mapOf(
                new KeyValuePair("success", Boolean.TRUE),
                new KeyValuePair("granted", granted)));
    }

    /** secureStore {key, value} answers success; secureGet {key} answers the value, null when absent. */
    public static void storeSecureTask(RhodesBridge bridge, String callbackId, String message) {
        try {
            JSONObject json = new JSONObject(message);
            SecurePrefsHolder holder;
            // The null check and the assignment share one lock, so two secure messages on separate
            // threads cannot each create a holder.
            synchronized (bridge) {
                if (bridge.securePrefs == null) {
                    bridge.securePrefs = new SecurePrefsHolder(bridge.activity);
                }
                holder = bridge.securePrefs;
            }
            String key = json.getString("key");
            // The action is read again from the raw message; anything other than secureStore is
            // treated as a get.
            if (json.optString("action").equals("secureStore")) {
                // apply writes asynchronously, so success is answered before the value reaches
                // disk.
                holder.prefs.edit().putString(key, json.getString("value")).apply();
                bridge.respond(callbackId, MapUtilsKt.mapOf(new KeyValuePair("success", Boolean.TRUE)));
            } else {
                bridge.respond(callbackId, MapUtilsKt.mapOf(
                        new KeyValuePair("success", Boolean.TRUE),
                        new KeyValuePair("value", holder.prefs.getString(key, null))));
            }
        } catch (Exception e) {
            // Bad JSON, a missing key or value, and errors from the store all become error answers
            // here, on the worker thread.
            bridge.respondError(callbackId, String.valueOf(e.getMessage()));
        }
    }
}
