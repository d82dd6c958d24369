/*
 * Scales the animator's float value onto a 5500-unit cycle, sets the BonusBurstView's alpha from
 * where it falls, and redraws the view.
 */
package app.callbacks;

import android.animation.ValueAnimator;

import com.velbenix.app.BonusBurstView;

public final class BonusBurstUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  public final BonusBurstView bonusView;

  public BonusBurstUpdateListener(BonusBurstView view) {
    this.bonusView = view;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator animation) {
    BonusBurstView v = this.bonusView;
    // 5500 ms cycle: hold, fade out, refresh, fade in
    long cycleProgress = (long) ((Float) animation.getAnimatedValue() * 5500.0f);
    if (cycleProgress < 5000L) {
      v.alpha = 1.0f;
    }
    else if (cycleProgress < 5250L) {
      // Alpha falls linearly here, so at 5125 it is 1 - 125/250 = 0.5.
      v.alpha = 1.0f - (float) (cycleProgress - 5000L) / 250.0f;
      v.refreshPending = true;
    }
    else {
      // The flag limits refreshPayout to the first fade-in frame that follows a fade-out frame in
      // each cycle.
      if (v.refreshPending) {
        v.refreshPayout();
        v.refreshPending = false;
      }

      v.alpha = (float) (cycleProgress - 5250L) / 250.0f;
    }

    v.invalidate();
  }
}
