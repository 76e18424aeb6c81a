package fonts;

import androidx.emoji2.text.h_2;

/** The emoji font config found on the device, as the loader that fetches it. */
public final class FontResult {
    public final h_2 loader;

    public FontResult(h_2 loader) {
        this.loader = loader;
    }
}
