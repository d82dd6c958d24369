package app.callbacks;

import android.view.View;

import com.velbenix.app.LetterboxIntroView;

/**
 * Added to the letterbox's anchor, so every layout of the anchor moves the hole onto it again.
 */
public final class LetterboxLayoutListener implements View.OnLayoutChangeListener {
  public final LetterboxIntroView view;

  public LetterboxLayoutListener(LetterboxIntroView view) {
    this.view = view;
  }

  @Override
  public final void onLayoutChange(View v, int left, int top, int right, int bottom,
      int oldLeft, int oldTop, int oldRight, int oldBottom) {
    this.view.syncToAnchor();
  }
}
