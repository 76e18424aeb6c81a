/*
 * Drives each bridge action the page can send through activity.bridge.postMessage and checks the
 * JSON the activity sends back to the page. Device state comes from Robolectric shadows: sticky
 * broadcasts, granted permissions, a last known location, registered content streams, started
 * activities and their results, plus a software keystore. post() sends a message and waits for its
 * answer. Tests whose action opens a prompt or another activity post directly, idle the main
 * looper, play the user's part, and only then call answer(). Files for the file actions are
 * written under the activity's files folder.
 */
package com.rennonia.rennonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import helpers.FileHelpers;
import keystore.AndroidKeyStoreStub;

/** Each action posted to RhodesAndroid.postMessage on the launched activity, read back from the page's answer. */
@RunWith(RobolectricTestRunner.class)
public class RhodesBridgeTest {
    MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The answer's detail, from the last script the main WebView evaluated, once it names callbackId. */
    JSONObject post(String message) throws Exception {
        // The callbackId is read back from the message itself, so the message must be JSON with a
        // string callbackId; otherwise this throws after the post.
        activity.bridge.postMessage(message);
        return answer(new JSONObject(message).getString("callbackId"));
    }

    /**
     * Polls up to 200 times, 50 ms apart, about ten seconds in all, idling the main looper each
     * round so answers posted from other threads get evaluated. Only a script holding this exact
     * callbackId counts, so an older answer still in the shadow is skipped. The detail is cut from
     * just after "detail: " (8 characters) up to the last " });", the shape dispatchResponse
     * writes.
     */
    JSONObject answer(String callbackId) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String script = shadowOf(activity.getWebView()).getLastEvaluatedJavascript();
            if (script != null && script.contains("\"callbackId\":\"" + callbackId + "\"")) {
                return new JSONObject(script.substring(script.indexOf("detail: ") + 8, script.lastIndexOf(" });")));
            }
            Thread.sleep(50);
        }
        // No matching answer within the polling window fails the test with the callback id.
        throw new AssertionError("no answer to " + callbackId);
    }

    @Test
    public void batteryStatusComesFromTheStickyBroadcast() throws Exception {
        // A level of 30 on a scale of 60 is 50 percent; status 2 is BatteryManager's charging
        // status, hence charging true.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 60).putExtra("status", 2));
        JSONObject answer = post("{\"action\":\"getBatteryStatus\",\"callbackId\":\"b1\"}");
        assertEquals(50, answer.getInt("level"));
        assertTrue(answer.getBoolean("charging"));
    }

    @Test
    public void authenticateAnswersSuccessAndError() throws Exception {
        activity.bridge.postMessage("{\"action\":\"authenticate\",\"callbackId\":\"a1\"}");
        // Idling lets the posted action show the biometric prompt before the test answers it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Authenticate", ShadowBiometricPrompt.getCurrentPrompt().getTitle());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertTrue(answer("a1").getBoolean("success"));

        activity.bridge.postMessage("{\"action\":\"authenticate\",\"callbackId\":\"a2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The error string comes back after an "Auth failed: " prefix; the code 7 does not appear
        // in the asserted answer.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "Too many attempts");
        JSONObject failed = answer("a2");
        assertFalse(failed.getBoolean("success"));
        assertEquals("Auth failed: Too many attempts", failed.getString("error"));
    }

    @Test
    public void locationNeedsThePermission() throws Exception {
        // Without ACCESS_FINE_LOCATION granted, the action answers failure instead of a position.
        JSONObject denied = post("{\"action\":\"getLocation\",\"callbackId\":\"l1\"}");
        assertFalse(denied.getBoolean("success"));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location("gps");
        location.setLatitude(48.5);
        location.setLongitude(2.25);
        location.setAccuracy(5f);
        // Once the permission is granted, the gps provider's last known location is what the
        // request is expected to answer; the checks below use a delta of 0 because the values are
        // expected back unchanged.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", location);
        JSONObject found = post("{\"action\":\"getLocation\",\"callbackId\":\"l2\"}");
        assertTrue(found.getBoolean("success"));
        assertEquals(48.5, found.getDouble("lat"), 0);
        assertEquals(2.25, found.getDouble("lon"), 0);
        assertEquals(5, found.getDouble("accuracy"), 0);
    }

    @Test
    public void requestPermissionAnswersGrantedOrAsks() throws Exception {
        assertFalse(post("{\"action\":\"requestPermission\",\"callbackId\":\"p1\",\"permission\":\"android.permission.CAMERA\"}").getBoolean("granted"));
        // Besides answering granted false, the action asked the activity for the permission, which
        // the shadow records.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        JSONObject granted = post("{\"action\":\"requestPermission\",\"callbackId\":\"p2\",\"permission\":\"android.permission.CAMERA\"}");
        assertTrue(granted.getBoolean("success"));
        assertTrue(granted.getBoolean("granted"));
    }

    @Test
    public void secureStoreThenSecureGet() throws Exception {
        // Registers the in-memory AndroidKeyStore provider so the secure actions can create and
        // find their key under Robolectric.
        AndroidKeyStoreStub.install();
        assertTrue(post("{\"action\":\"secureStore\",\"callbackId\":\"s1\",\"key\":\"token\",\"value\":\"abc\"}").getBoolean("success"));
        assertEquals("abc", post("{\"action\":\"secureGet\",\"callbackId\":\"s2\",\"key\":\"token\"}").getString("value"));
        // A key never stored answers a JSON null value, not an error.
        assertTrue(post("{\"action\":\"secureGet\",\"callbackId\":\"s3\",\"key\":\"other\"}").isNull("value"));
    }

    @Test
    public void pickFileAnswersTheTextOrTheCancel() throws Exception {
        Uri uri = Uri.parse("content://com.example.docs/files/notes.txt");
        // The resolver serves this text for the uri, which the test hands back as the picker's
        // result.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("hello\nworld".getBytes(StandardCharsets.UTF_8)));
        activity.bridge.postMessage("{\"action\":\"pickFile\",\"callbackId\":\"f1\",\"accept\":\"text/plain\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        // The accept field of the message becomes the picker intent's MIME type.
        assertEquals("text/plain", picker.getType());
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        // The name is expected to be the uri's last segment, and data the text as read.
        JSONObject picked = answer("f1");
        assertEquals("notes.txt", picked.getString("name"));
        assertEquals("hello\nworld", picked.getString("data"));

        activity.bridge.postMessage("{\"action\":\"pickFile\",\"callbackId\":\"f2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled result with no intent answers an error rather than data.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("File picker cancelled", answer("f2").getString("error"));
    }

    @Test
    public void takePhotoAnswersTheJpeg() throws Exception {
        activity.bridge.postMessage("{\"action\":\"takePhoto\",\"callbackId\":\"c1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The result below carries no data intent, so the photo must already be at
        // FileHelpers.pendingPhotoPath when it arrives; a 4 by 4 bitmap compressed as JPEG is
        // enough to make the answer's data non-empty.
        try (FileOutputStream out = new FileOutputStream(FileHelpers.pendingPhotoPath)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        JSONObject photo = answer("c1");
        assertTrue(photo.getBoolean("success"));
        assertEquals("image/jpeg", photo.getString("type"));
        assertFalse(photo.getString("data").isEmpty());
    }

    @Test
    public void findFilesMatchesTheGlobInSubfolders() throws Exception {
        File dir = new File(activity.getFilesDir(), "docs/sub");
        dir.mkdirs();
        File top = new File(activity.getFilesDir(), "docs/a.txt");
        File nested = new File(dir, "b.txt");
        for (File file : new File[]{top, nested, new File(dir, "c.md")}) {
            Files.write(file.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        }
        JSONArray files = post("{\"action\":\"findFiles\",\"callbackId\":\"g1\",\"pattern\":\"**/*.txt\",\"path\":\"docs\"}").getJSONArray("files");
        // Compared as sets, since the order of the answer is not guaranteed here; the length check
        // rules out extra entries.
        assertEquals(new HashSet<>(Arrays.asList(top.getAbsolutePath(), nested.getAbsolutePath())),
                new HashSet<>(Arrays.asList(files.getString(0), files.getString(1))));
        assertEquals(2, files.length());

        // The parentheses, plus sign and dollar sign in this name must be taken literally, not as
        // regular expression syntax.
        File literal = new File(top.getParentFile(), "q(1)+$.txt");
        Files.write(literal.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        files = post("{\"action\":\"findFiles\",\"callbackId\":\"g2\",\"pattern\":\"q(1)+$.txt\",\"path\":\"docs\"}").getJSONArray("files");
        assertEquals(literal.getAbsolutePath(), files.getString(0));
    }

    @Test
    public void searchFilesFindsTheLineOrReportsABadRegex() throws Exception {
        File file = new File(activity.getFilesDir(), "notes/todo.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "first\nbuy milk\nlast".getBytes(StandardCharsets.UTF_8));
        // m.lk is a regular expression, matching milk on the second line; each match is path,
        // 1-based line number and line text joined by colons.
        JSONArray matches = post("{\"action\":\"searchFiles\",\"callbackId\":\"r1\",\"pattern\":\"m.lk\",\"path\":\"notes\"}").getJSONArray("matches");
        assertEquals(1, matches.length());
        assertEquals(file.getAbsolutePath() + ":2:buy milk", matches.getString(0));

        // An unclosed group is not a valid pattern, so the action answers failure with an error
        // instead of throwing.
        JSONObject bad = post("{\"action\":\"searchFiles\",\"callbackId\":\"r2\",\"pattern\":\"(\",\"path\":\"notes\"}");
        assertFalse(bad.getBoolean("success"));
        assertTrue(bad.has("error"));
    }

    @Test
    public void unknownActionAnswersAnErrorAndNonJsonIsDropped() throws Exception {
        // Non-JSON is dropped without any answer, so no script has been evaluated at all.
        activity.bridge.postMessage("not json");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity.getWebView()).getLastEvaluatedJavascript());
        // An action the bridge does not know still gets an answer under its callbackId.
        JSONObject answer = post("{\"action\":\"fly\",\"callbackId\":\"u1\"}");
        assertFalse(answer.getBoolean("success"));
        assertEquals("Unknown action: fly", answer.getString("error"));
    }
}
