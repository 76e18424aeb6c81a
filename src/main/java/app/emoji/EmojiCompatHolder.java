package app.emoji;

import android.content.Context;

import androidx.emoji2.text.k_2;

public final class EmojiCompatHolder {
    public static final EmojiCompatHolder instance;
    public k_2 compat;

    static {
        EmojiCompatHolder holder = new EmojiCompatHolder();
        holder.compat = null;
        instance = holder;
    }

    public static k_2 getCompat(Context context) {
        EmojiCompatHolder holder = instance;
        Object lock = holder;
        synchronized (lock) {
            if (holder.compat == null) {
                Context appContext = context.getApplicationContext() != null
                        ? context.getApplicationContext() : context;
                holder.compat = new k_2(appContext, 1);
            }
            return holder.compat;
        }
    }
}
