/*
 * Opens the app's encrypted shared preferences file under an AES-256-GCM master key and keeps the
 * handle in prefs. Key names are encrypted with deterministic AES-256-SIV, so a given name always
 * maps to the same stored entry, and values with AES-256-GCM.
 */
package app.bridge;

import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.rennonia.rennonia.MainActivity;

import java.io.IOException;
import java.security.GeneralSecurityException;

import intrinsics.NullChecks;

public final class SecurePrefsHolder {
    public final SharedPreferences prefs;

    /**
     * Key or file setup failures reach the caller as GeneralSecurityException or IOException, and
     * no fallback store is created.
     */
    public SecurePrefsHolder(MainActivity mainActivity) throws GeneralSecurityException, IOException {
        NullChecks.checkNotNullParameter("context", mainActivity);
        MasterKey masterKeyBuild = new MasterKey.Builder(mainActivity).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build();
        NullChecks.checkNotNullExpressionValue("build(...)", masterKeyBuild);
        this.prefs = EncryptedSharedPreferences.create(mainActivity, "rhodes_secure_prefs", masterKeyBuild, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
    }
}
