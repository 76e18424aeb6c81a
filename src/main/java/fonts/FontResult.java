package fonts;

import androidx.emoji2.text.EmojiFontLoader;

/** The emoji font config found on the device, as the loader that fetches it. */
public final class FontResult {
    /**
     * Never null when built by findFontConfig.
     */
    public final EmojiFontLoader loader;

    public FontResult(EmojiFontLoader loader) {
        this.loader = loader;
    }
}
