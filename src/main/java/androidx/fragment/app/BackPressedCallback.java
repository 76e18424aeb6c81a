package androidx.fragment.app;

import androidx.activity.OnBackPressedCallback;
import androidx.emoji2.text.InsetsHelper;

import com.rennonia.rennonia.MainActivity;

/**
 * Back closes an open sign-in view first, then goes back in the page's history, then finishes the
 * activity.
 */
public final class BackPressedCallback extends OnBackPressedCallback {
    public final MainActivity activity;

    public BackPressedCallback(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        InsetsHelper helper = this.activity.insetsHelper;
        if (helper != null && helper.signInView != null) {
            helper.f();
        } else if (this.activity.getWebView().canGoBack()) {
            this.activity.getWebView().goBack();
        } else {
            this.activity.finish();
        }
    }
}
