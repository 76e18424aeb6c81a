package app.bridge;

import androidx.emoji2.text.p_2;

import com.rennonia.rennonia.RhodesBridge;

import emoji.EmojiLoadCallback;
import fonts.FontResult;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * The three fields' types depend on mode; a mismatch only shows up as a ClassCastException when
 * run() executes.
 */
public final class MultiTaskRunnable implements Runnable {

    public final int mode;

    public final Object first;

    public final Object second;

    public final Object third;

    public MultiTaskRunnable(Object obj, Object obj2, Object obj3, int i2) {
        this.mode = i2;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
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
                ((p_2) this.first).fetch((EmojiLoadCallback) this.second);
                break;
            default:
                androidx.emoji2.text.k_2 defaultLoader = (androidx.emoji2.text.k_2) this.first;
                EmojiLoadCallback loadCallback = (EmojiLoadCallback) this.second;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.third;
                try {
                    // Any Throwable here, including a missing font provider, is reported to the
                    // callback and the executor is shut down, so its threads do not linger.
                    FontResult fontResult = EmojiLoadCallback.findFontConfig(defaultLoader.a);
                    if (fontResult == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    p_2 metadataLoader = (p_2) fontResult.loader;
                    // The executor is stored under metadataLoader.d before the load is started
                    // below.
                    synchronized (metadataLoader.d) {
                        metadataLoader.f = threadPoolExecutor;
                    }
                    ((androidx.emoji2.text.h_2) fontResult.loader).a(new androidx.emoji2.text.j_2(loadCallback, threadPoolExecutor));
                } catch (Throwable th) {
                    loadCallback.onLoadFailed(th);
                    threadPoolExecutor.shutdown();
                }
                break;
        }
    }
}
