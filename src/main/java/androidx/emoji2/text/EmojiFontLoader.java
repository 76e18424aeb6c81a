package androidx.emoji2.text;

import emoji.EmojiLoadCallback;

/** A loader of the emoji font: it reports the result to the callback. */
public interface EmojiFontLoader {
    /**
     * The result arrives through callback, not as a return value.
     */
    void load(EmojiLoadCallback callback);
}
