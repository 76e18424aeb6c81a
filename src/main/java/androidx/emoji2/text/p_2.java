package androidx.emoji2.text;

import android.content.Context;
import android.graphics.Typeface;
import android.provider.FontRequest;
import android.provider.FontsContract;

import java.util.concurrent.Executor;

import app.bridge.MultiTaskRunnable;
import emoji.EmojiLoadCallback;

/** Fetches the emoji font from a font provider, on executor f. */
public final class p_2 implements h_2 {
    public final Context context;
    public final FontRequest request;
    public final Object d = new Object();
    public Executor f;

    public p_2(Context context, FontRequest request) {
        this.context = context;
        this.request = request;
    }

    @Override
    public final void a(EmojiLoadCallback callback) {
        Executor executor;
        synchronized (this.d) {
            executor = this.f;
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
            if (fonts[0].getResultCode() != 0) {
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
