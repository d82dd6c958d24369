/*
 * Runnable that, when run, passes its activity to one static MainActivity method chosen by mode.
 */
package app.callbacks;

import com.velbenix.app.MainActivity;

public final class ActivityTask implements Runnable {
  public final int mode;
  public final MainActivity activity;

  public ActivityTask(MainActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void run() {
    switch (this.mode) {
      // Modes 0 and 1 both call loadEntryPage, 2 calls showUpdateFailure and 3 calls
      // finishHideLoading. Any other value, negative ones included, calls showLoadingOverlay.
      case 0:
        MainActivity.loadEntryPage(this.activity);
        break;
      case 1:
        MainActivity.loadEntryPage(this.activity);
        break;
      case 2:
        MainActivity.showUpdateFailure(this.activity);
        break;
      case 3:
        MainActivity.finishHideLoading(this.activity);
        break;
      default:
        MainActivity.showLoadingOverlay(this.activity);
    }
  }
}
