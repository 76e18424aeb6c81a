/*
 * Holds one process-wide BackgroundEmojiFontLoader, created on the first request and returned to
 * every later caller.
 */
package app.emoji;

import android.content.Context;

import androidx.emoji2.text.BackgroundEmojiFontLoader;

public final class EmojiCompatHolder {
    public static final EmojiCompatHolder instance;
    public BackgroundEmojiFontLoader compat;

    static {
        EmojiCompatHolder holder = new EmojiCompatHolder();
        holder.compat = null;
        instance = holder;
    }

    public static BackgroundEmojiFontLoader getCompat(Context context) {
        EmojiCompatHolder holder = instance;
        // Locking the shared instance makes concurrent first calls create only one loader; once it
        // exists, later contexts are ignored.
        synchronized (holder) {
            if (holder.compat == null) {
                // The application context is used when available, otherwise the given context.
                Context appContext = context.getApplicationContext() != null
                        ? context.getApplicationContext() : context;
                holder.compat = new BackgroundEmojiFontLoader(appContext, 1);
            }
            return holder.compat;
        }
    }
}
