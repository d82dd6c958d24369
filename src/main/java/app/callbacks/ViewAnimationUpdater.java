/*
 * Animator update listener shared by several custom views. The mode decides the view's cast and
 * which field it writes before a redraw. Mode 0 advances the jackpot ticker on wall-clock time and
 * ignores the animated value. Modes 1 to 3 copy the animated float into a rotation angle, a
 * progress value or an offset. Any other mode turns the float into a tagline fade. The view's
 * class must match the mode, or the cast throws.
 */
package app.callbacks;

import android.animation.ValueAnimator;
import android.view.View;

import com.velbenix.app.JackpotTickerView;
import com.velbenix.app.LogoMedallionView;
import com.velbenix.app.PulsingDotView;
import com.velbenix.app.ShimmerChipText;
import com.velbenix.app.TaglineRotatorView;

public final class ViewAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
  public final int mode;
  public final View view;

  public ViewAnimationUpdater(View view, int mode) {
    this.mode = mode;
    this.view = view;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator animation) {
    switch (this.mode) {
      case 0:
        JackpotTickerView ticker = (JackpotTickerView) this.view;
        long now = System.currentTimeMillis();
        // Steps happen at most once every 80 ms of wall-clock time, however often the animator
        // fires.
        if (now - ticker.lastStepTime >= 80L) {
          ticker.lastStepTime = now;
          long today = JackpotTickerView.currentDayKey();
          if (today != ticker.dayKey) {
            // a new day starts from a fresh random amount
            ticker.dayKey = today;
            // The new amount lies in [100,000,000,000, 1,000,000,000,000), and the day key and
            // amount are saved together.
            ticker.jackpotAmount = (long) (Math.random() * 900000000000L) + 100000000000L;
            ticker.prefs
                .edit()
                .putLong("last_reset_day_gmt7", ticker.dayKey)
                .putLong("current_amount", ticker.jackpotAmount)
                .apply();
          }
          else {
            long previous = ticker.jackpotAmount;
            // Each step adds 1837 to 6127, because random times 4291 truncates to a value from 0
            // to 4290.
            ticker.jackpotAmount = (long) (Math.random() * 4291.0) + 1837L + previous;
            // Saves happen at most once every 2000 ms, so 80 ms steps do not write the prefs each
            // time.
            if (now - ticker.lastSaveTime >= 2000L) {
              ticker.lastSaveTime = now;
              ticker.prefs
                  .edit()
                  .putLong("last_reset_day_gmt7", ticker.dayKey)
                  .putLong("current_amount", ticker.jackpotAmount)
                  .apply();
            }
          }

          ticker.invalidate();
        }
        break;
      case 1:
        LogoMedallionView logo = (LogoMedallionView) this.view;
        logo.rotationAngle = (Float) animation.getAnimatedValue();
        logo.invalidate();
        break;
      case 2:
        PulsingDotView dot = (PulsingDotView) this.view;
        dot.progress = (Float) animation.getAnimatedValue();
        dot.invalidate();
        break;
      case 3:
        ShimmerChipText chip = (ShimmerChipText) this.view;
        chip.offset = (Float) animation.getAnimatedValue();
        chip.invalidate();
        break;
      default:
        TaglineRotatorView tagline = (TaglineRotatorView) this.view;
        float value = (Float) animation.getAnimatedValue();
        // Below 0.15 the tagline fades in. At 0.075, alpha is 0.5 and offsetY is 3, sliding to 0.
        if (value < 0.15f) {
          tagline.alpha = value / 0.15f;
          tagline.offsetY = (1.0f - tagline.alpha) * 6.0f;
        }
        else if (value > 0.85f) {
          // Above 0.85 it fades out as offsetY turns negative. At 0.925, alpha is 0.5 and offsetY
          // is -3.
          tagline.alpha = 1.0f - (value - 0.85f) / 0.15f;
          tagline.offsetY = -(1.0f - tagline.alpha) * 6.0f;
        }
        else {
          tagline.alpha = 1.0f;
          tagline.offsetY = 0.0f;
        }

        tagline.invalidate();
    }
  }
}
