/*
 * Holds the static state that the bridge and the result handling share: the two launchers, the
 * callback id waiting on a picked file, and the id and path waiting on a photo. The launchers must
 * be set before the bridge launches them. Each pending field is overwritten by the next request of
 * its kind. The helpers read a Uri or a File as UTF-8 text.
 */
package helpers;

import android.content.Context;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import collections.MapUtilsKt;
import core.KeyValuePair;

/**
 * The file picker and camera launchers, the bridge callbacks waiting on them, and the file
 * reading that the bridge's answers use.
 */
public final class FileHelpers {
    public static ActivityResultLauncher takePictureLauncher;
    public static ActivityResultLauncher fileChooserLauncher;
    public static String pendingUriKey;
    public static String pendingPhotoKey;
    public static String pendingPhotoPath;

    /** The picked file's name (the Uri's last path segment) and its text. */
    public static Map readUriText(Context context, Uri uri) throws IOException {
        InputStream stream = context.getContentResolver().openInputStream(uri);
        if (stream == null) {
            throw new IOException("Cannot open " + uri);
        }
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            // Reads in 8192-char chunks until read returns -1. The try-with-resources closes the
            // reader and, with it, the stream.
            char[] buffer = new char[8192];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                text.append(buffer, 0, count);
            }
        }
        return MapUtilsKt.mapOf(
                new KeyValuePair("success", Boolean.TRUE),
                new KeyValuePair("name", uri.getLastPathSegment()),
                new KeyValuePair("data", text.toString()));
    }

    public static List readLines(File file) throws IOException {
        ArrayList lines = new ArrayList<>();
        // Lines come back without their terminators; an empty file gives an empty list.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        }
        return lines;
    }

    public static List listOf(Object element) {
        return Collections.singletonList(element);
    }
}
