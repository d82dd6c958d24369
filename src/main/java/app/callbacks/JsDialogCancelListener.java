/*
 * Cancel listener for a JavaScript dialog. Whatever the mode, cancelling the dialog calls cancel
 * on the held JsResult, so the page's dialog call resolves as dismissed and the WebView is not
 * left waiting.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsDialogCancelListener implements DialogInterface.OnCancelListener {
  public final int mode;
  public final JsResult result;

  public JsDialogCancelListener(JsResult result, int mode) {
    this.mode = mode;
    this.result = result;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    switch (this.mode) {
      case 0:
        this.result.cancel();
        break;
      case 1:
        this.result.cancel();
        break;
      case 2:
        this.result.cancel();
        break;
      case 3:
        this.result.cancel();
        break;
      default:
        this.result.cancel();
    }
  }
}
