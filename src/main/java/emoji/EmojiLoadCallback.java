/*
 * The abstract callback that receives the outcome of an emoji font load, plus a static lookup. The
 * lookup takes the first system content provider that answers the emoji-font intent and returns a
 * FontResult wrapping a FontRequestLoader for it. findFontConfig only builds the request; nothing
 * is fetched until that loader's load or fetch is called.
 */
package emoji;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.provider.FontRequest;

import androidx.emoji2.text.FontRequestLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fonts.FontResult;

/** Told the emoji font's Typeface once it is loaded, or why it failed. */
public abstract class EmojiLoadCallback {

    public abstract void onLoaded(Typeface typeface);

    public abstract void onLoadFailed(Throwable throwable);

    /**
     * The font config of the system app's content provider that answers
     * "androidx.content.action.LOAD_EMOJI_FONT", or null when there is none.
     */
    public static FontResult findFontConfig(Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        for (ResolveInfo info : packageManager.queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)) {
            ProviderInfo provider = info.providerInfo;
            // Providers from non-system apps are skipped; the first system provider wins and the
            // method returns there.
            if (provider != null && provider.applicationInfo != null && (provider.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                // Each signing certificate's bytes go into one certificate set, which FontRequest
                // receives as a single-element list of sets. getPackageInfo throws
                // NameNotFoundException if the package is gone.
                Signature[] signatures = packageManager.getPackageInfo(provider.packageName, PackageManager.GET_SIGNATURES).signatures;
                List<byte[]> certificates = new ArrayList<>();
                for (Signature signature : signatures) {
                    certificates.add(signature.toByteArray());
                }
                FontRequest request = new FontRequest(provider.authority, provider.packageName, "emojicompat-emoji-font", Collections.singletonList(certificates));
                return new FontResult(new FontRequestLoader(context, request));
            }
        }
        return null;
    }
}
