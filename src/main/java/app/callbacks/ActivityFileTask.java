/*
 * Runnable that carries an activity and a file and, when run, passes both to a static MainActivity
 * method picked by mode. Mode 0 selects hideLoadingAndInstall, and any other value selects
 * showInstallingState.
 */
package app.callbacks;

import com.velbenix.app.MainActivity;

import java.io.File;

public final class ActivityFileTask implements Runnable {
  public final int mode;
  public final MainActivity activity;
  public final File file;

  public ActivityFileTask(MainActivity activity, File file, int mode) {
    this.mode = mode;
    this.activity = activity;
    this.file = file;
  }

  @Override
  public final void run() {
    switch (this.mode) {
      case 0:
        MainActivity.hideLoadingAndInstall(this.activity, this.file);
        break;
      default:
        MainActivity.showInstallingState(this.activity, this.file);
    }
  }
}
