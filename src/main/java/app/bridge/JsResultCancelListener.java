/*
 * Cancels a pending page dialog result when its native dialog is dismissed without a button, so
 * the WebView's blocked alert, confirm or prompt call returns. A null result is ignored in every
 * mode.
 */
package app.bridge;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

public final class JsResultCancelListener implements DialogInterface.OnCancelListener {

    public final JsResult result;

    // 0: alert, 1: confirm, otherwise prompt
    public final int mode;

    public JsResultCancelListener(JsResult result, int mode) {
        this.mode = mode;
        this.result = result;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0:
                JsResult jsResult = this.result;
                if (jsResult != null) {
                    jsResult.cancel();
                    break;
                }
                break;
            case 1:
                JsResult jsResult2 = this.result;
                if (jsResult2 != null) {
                    jsResult2.cancel();
                    break;
                }
                break;
            default:
                // Any mode other than 0 or 1 casts to JsPromptResult, so a plain JsResult passed
                // with such a mode throws ClassCastException.
                JsPromptResult jsPromptResult = (JsPromptResult) this.result;
                if (jsPromptResult != null) {
                    jsPromptResult.cancel();
                    break;
                }
                break;
        }
    }
}
