package app.callbacks;

import android.view.View;
import android.view.animation.Animation;

import com.velbenix.app.MainActivity;

/**
 * Only onAnimationEnd acts. Mode 0 starts the logo float, and any other mode hides the loading
 * overlay and resets its bar and percent text to zero for the next showing.
 */
public final class AnimationEndListener implements Animation.AnimationListener {
  public final int mode;
  public final MainActivity activity;

  public AnimationEndListener(MainActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void onAnimationEnd(Animation animation) {
    switch (this.mode) {
      case 0:
        this.activity.startLogoFloat();
        break;
      default:
        this.activity.loadingOverlay.setVisibility(View.GONE);
        this.activity.loadingProgress.setProgress(0);
        this.activity.loadingPercent.setText("0%");
    }
  }

  @Override
  public final void onAnimationRepeat(Animation animation) {
  }

  @Override
  public final void onAnimationStart(Animation animation) {
  }
}
