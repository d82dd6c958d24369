package app.callbacks;

import android.animation.ValueAnimator;

import com.velbenix.app.LetterboxIntroView;

/**
 * Mode 0 writes expandProgress and any other mode writes shrinkProgress. Both take the animator's
 * float value and redraw the view.
 */
public final class LetterboxIntroUpdater implements ValueAnimator.AnimatorUpdateListener {
  public final int mode;
  public final LetterboxIntroView view;

  public LetterboxIntroUpdater(LetterboxIntroView view, int mode) {
    this.mode = mode;
    this.view = view;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator animation) {
    switch (this.mode) {
      case 0:
        this.view.expandProgress = (Float) animation.getAnimatedValue();
        this.view.invalidate();
        break;
      default:
        this.view.shrinkProgress = (Float) animation.getAnimatedValue();
        this.view.invalidate();
    }
  }
}
