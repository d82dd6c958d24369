/*
 * Runnable that binds an activity to a string and, when run, passes both to a static MainActivity
 * method chosen by mode. Mode 0 calls downloadUpdateApk, 1 calls fetchVersionInfo, and every other
 * value calls showForceUpdate.
 */
package app.callbacks;

import com.velbenix.app.MainActivity;

public final class ActivityStringTask implements Runnable {
  public final int mode;
  public final MainActivity activity;
  public final String text;

  public ActivityStringTask(MainActivity activity, String text, int mode) {
    this.mode = mode;
    this.activity = activity;
    this.text = text;
  }

  @Override
  public final void run() {
    switch (this.mode) {
      case 0:
        MainActivity.downloadUpdateApk(this.activity, this.text);
        break;
      case 1:
        MainActivity.fetchVersionInfo(this.activity, this.text);
        break;
      default:
        MainActivity.showForceUpdate(this.activity, this.text);
    }
  }
}
