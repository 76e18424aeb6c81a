/*
 * Wraps another EmojiLoadCallback. Each result is passed on first, then the executor is shut down
 * in a finally block. It therefore shuts down even when the wrapped callback throws, and that
 * throw still reaches the caller.
 */
package androidx.emoji2.text;

import android.graphics.Typeface;

import java.util.concurrent.ThreadPoolExecutor;

import emoji.EmojiLoadCallback;

/** Passes the load's result on to callback, then shuts the load's executor down. */
public final class ShutdownAfterLoadCallback extends EmojiLoadCallback {
    public final EmojiLoadCallback callback;
    public final ThreadPoolExecutor executor;

    public ShutdownAfterLoadCallback(EmojiLoadCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public final void onLoaded(Typeface typeface) {
        try {
            this.callback.onLoaded(typeface);
        } finally {
            // shutdown lets tasks already queued finish, but accepts no new ones.
            this.executor.shutdown();
        }
    }

    @Override
    public final void onLoadFailed(Throwable throwable) {
        try {
            this.callback.onLoadFailed(throwable);
        } finally {
            this.executor.shutdown();
        }
    }
}
