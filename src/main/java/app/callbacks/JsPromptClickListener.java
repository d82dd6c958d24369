/*
 * Positive-button listener for a JavaScript prompt dialog. It confirms the prompt with the text
 * currently in the EditText, and that text becomes the value the page's prompt call returns.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

public final class JsPromptClickListener implements DialogInterface.OnClickListener {
  public final JsPromptResult promptResult;
  public final EditText input;

  public JsPromptClickListener(JsPromptResult result, EditText input) {
    this.promptResult = result;
    this.input = input;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    this.promptResult.confirm(this.input.getText().toString());
  }
}
