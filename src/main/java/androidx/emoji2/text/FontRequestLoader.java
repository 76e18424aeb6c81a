/*
 * Fetches the emoji font through FontsContract and reports either a Typeface or a Throwable to an
 * EmojiLoadCallback. load reads executor under lock and queues a MultiTaskRunnable (mode 3) that
 * carries this loader and the callback. fetch queries the provider on whatever thread calls it,
 * then makes one report, through onLoaded or onLoadFailed.
 */
package androidx.emoji2.text;

import android.content.Context;
import android.graphics.Typeface;
import android.provider.FontRequest;
import android.provider.FontsContract;

import java.util.concurrent.Executor;

import app.bridge.MultiTaskRunnable;
import emoji.EmojiLoadCallback;

/** Fetches the emoji font from a font provider, on its executor. */
public final class FontRequestLoader implements EmojiFontLoader {
    public final Context context;
    public final FontRequest request;
    public final Object lock = new Object();
    /**
     * Guarded by lock. load reads it under that lock and calls execute on it, so it must be set
     * before load runs.
     */
    public Executor executor;

    public FontRequestLoader(Context context, FontRequest request) {
        this.context = context;
        this.request = request;
    }

    @Override
    public final void load(EmojiLoadCallback callback) {
        Executor executor;
        synchronized (this.lock) {
            executor = this.executor;
        }
        executor.execute(new MultiTaskRunnable(this, callback, null, 3));
    }

    /** Reports the Typeface, or the reason there is none. */
    public final void fetch(EmojiLoadCallback callback) {
        Typeface typeface;
        try {
            FontsContract.FontFamilyResult result = FontsContract.fetchFonts(this.context, null, this.request);
            if (result.getStatusCode() != FontsContract.FontFamilyResult.STATUS_OK) {
                throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
            }
            FontsContract.FontInfo[] fonts = result.getFonts();
            if (fonts == null || fonts.length == 0) {
                throw new RuntimeException("fetchFonts failed (empty result)");
            }
            // Only the first FontInfo's result code is checked, but buildTypeface still receives
            // the whole array.
            if (fonts[0].getResultCode() != FontsContract.Columns.RESULT_CODE_OK) {
                throw new RuntimeException("fetchFonts result is not OK. (" + fonts[0].getResultCode() + ")");
            }
            typeface = FontsContract.buildTypeface(this.context, null, fonts);
            if (typeface == null) {
                throw new RuntimeException("Unable to open file.");
            }
        } catch (Throwable th) {
            callback.onLoadFailed(th);
            return;
        }
        callback.onLoaded(typeface);
    }
}
