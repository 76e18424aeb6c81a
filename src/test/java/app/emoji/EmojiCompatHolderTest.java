/*
 * Checks how the emoji font loader kept by EmojiCompatHolder reacts to the font providers that
 * Robolectric's package manager reports. Before each test the holder's cached loader is cleared.
 * load() then starts a load through getCompat and blocks on a latch until a callback fires,
 * returning the failure or null. With no provider registered, the load must fail with an exact
 * message. With a system package that resolves the emoji font intent, it must fail with a message
 * that names that provider's authority.
 */
package app.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Typeface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import emoji.EmojiLoadCallback;

@RunWith(RobolectricTestRunner.class)
public class EmojiCompatHolderTest {
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Counts the latch down on success and on failure alike, so a waiter wakes either way; failure
     * stays null when the font loads.
     */
    static final class Outcome extends EmojiLoadCallback {
        final CountDownLatch done = new CountDownLatch(1);
        Throwable failure;

        @Override
        public void onLoaded(Typeface typeface) {
            done.countDown();
        }

        @Override
        public void onLoadFailed(Throwable throwable) {
            failure = throwable;
            done.countDown();
        }
    }

    @Before
    public void forgetTheEarlierTestsLoader() {
        // The holder is shared static state, so without this a loader built by an earlier test,
        // with that test's package setup, could carry over into this one.
        EmojiCompatHolder.instance.compat = null;
    }

    Throwable load() throws InterruptedException {
        Outcome outcome = new Outcome();
        EmojiCompatHolder.getCompat(context).load(outcome);
        // Fails the test after 10 seconds rather than hanging when neither callback is called.
        assertTrue(outcome.done.await(10, TimeUnit.SECONDS));
        return outcome.failure;
    }

    @Test
    public void withoutAProviderTheLoadFails() throws Exception {
        assertEquals("EmojiCompat font provider not available on this device.", load().getMessage());
    }

    @Test
    public void aListedSystemProviderIsAskedForTheFont() throws Exception {
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.example.fonts";
        provider.packageName = "com.example.fontapp";
        provider.name = "FontProvider";
        provider.applicationInfo = new ApplicationInfo();
        provider.applicationInfo.packageName = provider.packageName;
        // FLAG_SYSTEM marks the provider's app as a system app, the kind of provider this test
        // registers.
        provider.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = provider.packageName;
        packageInfo.applicationInfo = provider.applicationInfo;
        packageInfo.signatures = new Signature[]{new Signature("0102")};
        shadowOf(context.getPackageManager()).installPackage(packageInfo);
        ResolveInfo info = new ResolveInfo();
        info.providerInfo = provider;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), info);

        Throwable failure = load();
        // String.valueOf keeps a null message from throwing, and the first argument shows the
        // whole throwable if the check fails; a null failure still throws here.
        assertTrue(String.valueOf(failure), String.valueOf(failure.getMessage()).contains("com.example.fonts"));
    }
}
