package app.ui;

import androidx.activity.OnBackPressedCallback;

import com.rennonia.rennonia.MainActivity;

/**
 * Back closes an open sign-in view first, then goes back in the page's history, then finishes the
 * activity.
 */
public final class BackPressedCallback extends OnBackPressedCallback {
    public final MainActivity activity;

    public BackPressedCallback(MainActivity activity) {
        // true: the callback is enabled from the start.
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        SignInView signInView = this.activity.signInView;
        // The SignInView object can exist with no page open; a null webView means nothing to
        // close.
        if (signInView != null && signInView.webView != null) {
            signInView.close();
        } else if (this.activity.getWebView().canGoBack()) {
            this.activity.getWebView().goBack();
        } else {
            this.activity.finish();
        }
    }
}
