/*
 * Click handler for a JavaScript prompt dialog that confirms the prompt with the text currently in
 * its input field.
 */
package app.bridge;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

public final class JsPromptClickListener implements DialogInterface.OnClickListener {
    public final JsPromptResult result;
    public final EditText input;

    public JsPromptClickListener(JsPromptResult result, EditText input) {
        this.result = result;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        JsPromptResult jsPromptResult = this.result;
        // A null result leaves nothing to answer, so the click is ignored.
        if (jsPromptResult != null) {
            jsPromptResult.confirm(this.input.getText().toString());
        }
    }
}
