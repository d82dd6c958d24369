package app.callbacks;

import android.animation.ValueAnimator;

import com.velbenix.app.LetterboxIntroView;

/**
 * Mode 0 writes shrinkProgress and any other mode writes expandProgress. Both take the animator's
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
        LetterboxIntroView shrinkTarget = (LetterboxIntroView) this.view;
        shrinkTarget.getClass();
        shrinkTarget.shrinkProgress = (Float) animation.getAnimatedValue();
        shrinkTarget.invalidate();
        break;
      default:
        LetterboxIntroView expandTarget = (LetterboxIntroView) this.view;
        expandTarget.getClass();
        expandTarget.expandProgress = (Float) animation.getAnimatedValue();
        expandTarget.invalidate();
    }
  }
}
