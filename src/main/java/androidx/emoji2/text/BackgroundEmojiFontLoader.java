/*
 * Loads the emoji font off the calling thread. Each load call builds a new executor and queues one
 * MultiTaskRunnable (mode 2) that carries this loader, the callback and that executor; context and
 * mode are kept as public fields.
 */
package androidx.emoji2.text;

import android.content.Context;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.bridge.MultiTaskRunnable;
import emoji.EmojiLoadCallback;

/** The app's emoji font loader: each load runs on a one-thread executor of its own. */
public final class BackgroundEmojiFontLoader implements EmojiFontLoader {
    public final Context context;
    public final int mode;

    public BackgroundEmojiFontLoader(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public final void load(EmojiLoadCallback callback) {
        // Core size 0 and at most one thread: execute starts the single worker, which ends after
        // 15 idle seconds. The unbounded deque means execute never rejects the task.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS, new LinkedBlockingDeque<>());
        executor.execute(new MultiTaskRunnable(this, callback, executor, 2));
    }
}
