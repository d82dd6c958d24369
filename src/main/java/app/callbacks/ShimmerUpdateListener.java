/*
 * Feeds each animation frame's value into a ShimmerTextView and redraws it; mode 0 also rebuilds
 * the gradient's matrix, while other modes only store the glint offset.
 */
package app.callbacks;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

import com.velbenix.app.ShimmerTextView;

public final class ShimmerUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ShimmerTextView view;
    // 0: moves the shimmer band, otherwise moves the narrow glint
    public final int mode;

    public ShimmerUpdateListener(ShimmerTextView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (mode) {
            default:
                view.sweepOffset = (float) animator.getAnimatedValue();
                view.invalidate();
                break;

            case 0:
                view.shimmerOffset = (float) animator.getAnimatedValue();
                Matrix mtx = view.shaderMatrix;
                mtx.reset();
                // The shader is rotated by -22 degrees and then shifted by width times offset, so
                // a view 200 wide at offset 0.5 moves the band 100 pixels to the right.
                mtx.postRotate(-22.0f);
                mtx.postTranslate(view.viewWidth * view.shimmerOffset, 0.0f);
                if (view.baseGradient != null) {
                    view.baseGradient.setLocalMatrix(mtx);
                }
                view.invalidate();
                break;
        }
    }
}
