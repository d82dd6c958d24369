package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.velbenix.app.LetterboxIntroView;
import com.velbenix.app.TaglineRotatorView;

/**
 * Mode 1 hides the letterbox once its reveal has ended. Mode 2 shows the next tagline each time
 * the tagline animator repeats.
 */
public final class IntroAnimatorListener extends AnimatorListenerAdapter {
  public final int mode;
  public final View view;

  public IntroAnimatorListener(View view, int mode) {
    this.mode = mode;
    this.view = view;
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    if (this.mode == 1) {
      LetterboxIntroView letterbox = (LetterboxIntroView) this.view;
      letterbox.hidden = true;
      letterbox.setVisibility(View.GONE);
    }
  }

  @Override
  public final void onAnimationRepeat(Animator animation) {
    if (this.mode == 2) {
      TaglineRotatorView tagline = (TaglineRotatorView) this.view;
      tagline.currentIndex = (tagline.currentIndex + 1) % TaglineRotatorView.taglines.length;
      tagline.invalidate();
    }
  }
}
