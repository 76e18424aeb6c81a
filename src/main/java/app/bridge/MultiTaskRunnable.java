/*
 * Runs one of several deferred tasks chosen by mode, with first, second and third holding that
 * task's arguments and each cast to the type its mode expects. Modes 0 and 1 forward a bridge and
 * two strings to RhodesBridge's permission and secure-storage tasks. Mode 3 starts a fetch on a
 * font loader. Every other mode finds the device's emoji font provider and starts loading it on
 * the given executor.
 */
package app.bridge;

import androidx.emoji2.text.BackgroundEmojiFontLoader;
import androidx.emoji2.text.FontRequestLoader;
import androidx.emoji2.text.ShutdownAfterLoadCallback;

import com.rennonia.rennonia.RhodesBridge;

import emoji.EmojiLoadCallback;
import fonts.FontResult;

import java.util.concurrent.ThreadPoolExecutor;

public final class MultiTaskRunnable implements Runnable {

    public final int mode;

    public final Object first;

    public final Object second;

    public final Object third;

    public MultiTaskRunnable(Object first, Object second, Object third, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0: {
                String str2 = (String) this.third;
                RhodesBridge.requestPermissionTask((RhodesBridge) this.first, (String) this.second, str2);
                break;
            }
            case 1: {
                String str4 = (String) this.third;
                RhodesBridge.storeSecureTask((RhodesBridge) this.first, (String) this.second, str4);
                break;
            }
            case 3:
                ((FontRequestLoader) this.first).fetch((EmojiLoadCallback) this.second);
                break;
            default:
                BackgroundEmojiFontLoader defaultLoader = (BackgroundEmojiFontLoader) this.first;
                EmojiLoadCallback loadCallback = (EmojiLoadCallback) this.second;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.third;
                try {
                    // A null config means no font provider could be found for the context; the
                    // exception thrown for it takes the same failure path as any load error.
                    FontResult fontResult = EmojiLoadCallback.findFontConfig(defaultLoader.context);
                    if (fontResult == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontRequestLoader fontLoader = (FontRequestLoader) fontResult.loader;
                    // The executor is stored under fontLoader.lock before the load is started
                    // below.
                    synchronized (fontLoader.lock) {
                        fontLoader.executor = threadPoolExecutor;
                    }
                    fontLoader.load(new ShutdownAfterLoadCallback(loadCallback, threadPoolExecutor));
                } catch (Throwable th) {
                    loadCallback.onLoadFailed(th);
                    threadPoolExecutor.shutdown();
                }
                break;
        }
    }
}
