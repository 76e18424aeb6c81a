package app.ui;

import com.rennonia.rennonia.MainActivity;

import helpers.FileHelpers;

/**
 * UI-thread work. Mode 3 evaluates the script in the target MainActivity's WebView; mode 4 opens
 * the URL in the target SignInView; any other mode launches the file picker for
 * the MIME type given as the argument.
 */
public final class ActionRunnable implements Runnable {
    public final Object target;
    public final int mode;
    public final String argument;

    public ActionRunnable(Object target, int mode, String argument) {
        this.target = target;
        this.mode = mode;
        this.argument = argument;
    }

    /**
     * Runs on the UI thread, as WebView calls need. A target of the wrong type for the mode throws
     * ClassCastException.
     */
    @Override
    public final void run() {
        switch (this.mode) {
            case 3:
                ((MainActivity) this.target).getWebView().evaluateJavascript(this.argument, null);
                break;
            case 4:
                ((SignInView) this.target).open(this.argument);
                break;
            default:
                // Any mode other than 3 or 4 lands here; the bridge's pickFile uses 5.
                FileHelpers.fileChooserLauncher.launch(this.argument);
                break;
        }
    }
}
