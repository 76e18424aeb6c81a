/*
 * Turns results from two kinds of launched activities into responses sent back through
 * MainActivity.dispatchResponse. Kind 0 reads the text of a picked document, and any other kind
 * encodes a captured photo. When a request key is pending in a static FileHelpers field, each
 * branch takes it, clears the field, and answers under that key. Cancellation or failure is
 * answered with a map holding success false and an error message. invoke lets the same object act
 * as a transform by handing values to MainActivity.toJsonValue.
 */
package app.bridge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import androidx.activity.result.ActivityResultCallback;

import com.rennonia.rennonia.MainActivity;

import java.io.File;

import collections.MapUtilsKt;
import core.KeyValuePair;
import functions.ResultTransform;
import helpers.FileHelpers;

public final class ActivityResultHandler implements ActivityResultCallback, ResultTransform {
    public final int kind;
    public final MainActivity activity;

    public ActivityResultHandler(MainActivity activity, int type) {
        this.kind = type;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object value) {
        // kind decides how value is cast: 0 expects a Uri, and any other kind expects a Boolean
        // success flag.
        switch (kind) {
            // File picker result
            case 0: {
                Uri uri = (Uri) value;
            String key = FileHelpers.pendingUriKey;
            // With no pending key no request is waiting, so the result is dropped without a
            // response. The key is cleared before reading so a later result cannot answer the same
            // request a second time.
            if (key != null) {
                FileHelpers.pendingUriKey = null;
                if (uri != null) {
                    try {
                        // Whatever readUriText returns is sent as the response unchanged. A thrown
                        // exception is reported with its message, or with a fixed text when it has
                        // none.
                        activity.dispatchResponse(key, FileHelpers.readUriText(activity, uri));
                        return;
                    } catch (Exception e) {
                        String msg = e.getMessage();
                        if (msg == null) msg = "Failed to read file";
                        activity.dispatchResponse(key, MapUtilsKt.mapOf(
                            new KeyValuePair("success", Boolean.FALSE),
                            new KeyValuePair("error", msg)));
                        return;
                    }
                } else {
                    activity.dispatchResponse(key, MapUtilsKt.mapOf(
                        new KeyValuePair("success", Boolean.FALSE),
                        new KeyValuePair("error", "File picker cancelled")));
                }
            }
            return;
            }
            // Photo capture result
            default:
            {
                Boolean success = (Boolean) value;
            String key = FileHelpers.pendingPhotoKey;
            if (key != null) {
                FileHelpers.pendingPhotoKey = null;
                // Only a true flag together with a recorded path produces image data; any other
                // case answers the request with a cancelled error.
                if (success && FileHelpers.pendingPhotoPath != null) {
                    try {
                        File file = new File(FileHelpers.pendingPhotoPath);
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        java.io.ByteArrayOutputStream stream = new java.io.ByteArrayOutputStream();
                        // The photo is re-encoded as JPEG at quality 85 and Base64-encoded without
                        // line breaks, so it fits in one string field.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
                        String b64 = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
                        bitmap.recycle();
                        // The temporary file is deleted only after encoding has succeeded.
                        file.delete();
                        activity.dispatchResponse(key, MapUtilsKt.mapOf(
                            new KeyValuePair("success", Boolean.TRUE),
                            new KeyValuePair("data", b64),
                            new KeyValuePair("type", "image/jpeg")));
                        return;
                    } catch (Exception e) {
                        String msg = e.getMessage();
                        if (msg == null) msg = "Failed to process photo";
                        activity.dispatchResponse(key, MapUtilsKt.mapOf(
                            new KeyValuePair("success", Boolean.FALSE),
                            new KeyValuePair("error", msg)));
                        return;
                    }
                } else {
                    activity.dispatchResponse(key, MapUtilsKt.mapOf(
                        new KeyValuePair("success", Boolean.FALSE),
                        new KeyValuePair("error", "Photo capture cancelled")));
                }
            }
            return;
            }
        }
    }

    @Override
    public Object invoke(Object value) {
        return activity.toJsonValue(value);
    }
}
