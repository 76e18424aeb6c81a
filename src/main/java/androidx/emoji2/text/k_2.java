package androidx.emoji2.text;

import android.content.Context;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.bridge.MultiTaskRunnable;
import emoji.EmojiLoadCallback;

/** The app's emoji font loader: each load runs on a one-thread executor of its own. */
public final class k_2 implements h_2 {
    public final Context a;
    public final int mode;

    public k_2(Context context, int mode) {
        this.a = context;
        this.mode = mode;
    }

    @Override
    public final void a(EmojiLoadCallback callback) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS, new LinkedBlockingDeque<>());
        executor.execute(new MultiTaskRunnable(this, callback, executor, 2));
    }
}
