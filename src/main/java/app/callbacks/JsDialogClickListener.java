/*
 * Click listener for a JavaScript dialog button that settles the held JsResult according to mode.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsDialogClickListener implements android.content.DialogInterface.OnClickListener {
  public final int mode;
  public final JsResult result;

  public JsDialogClickListener(JsResult result, int mode) {
    this.mode = mode;
    this.result = result;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (this.mode) {
      // Modes 0, 1, 3 and 5 confirm, while 2, 4 and any other value cancel. The mode passed in
      // must therefore match the meaning of the button.
      case 0:
        this.result.confirm();
        break;
      case 1:
        this.result.confirm();
        break;
      case 2:
        this.result.cancel();
        break;
      case 3:
        this.result.confirm();
        break;
      case 4:
        this.result.cancel();
        break;
      case 5:
        this.result.confirm();
        break;
      default:
        this.result.cancel();
    }
  }
}
