package com.velbenix.app;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import animation.IntroAnimatorListener;
import app.callbacks.LetterboxIntroUpdater;
import app.callbacks.LetterboxLayoutListener;

/**
 * A full-screen overlay that fills the view with black except for a circular
 * hole centred on the anchor view.
 *
 * <p>While {@code shrinkProgress} is zero the hole's radius is the anchor's
 * radius scaled by {@code expandProgress}. Once {@code shrinkProgress} is
 * positive the hole grows from the anchor's radius until it covers the whole
 * view.
 */
public class LetterboxIntroView extends View {
    public final Paint fillPaint;
    public final Path clipPath;

    public ValueAnimator expandAnimator;
    public ValueAnimator shrinkAnimator;

    public float centerX = -1f;
    public float centerY = -1f;
    public float baseRadius = 0f;

    public float expandProgress = 0f;
    public float shrinkProgress = 0f;

    public View anchorView;
    public boolean hidden = false;

    public final LetterboxLayoutListener layoutChangeListener = new LetterboxLayoutListener(this);

    public LetterboxIntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFF000000);
        clipPath = new Path();
        // Even-odd fill turns the inner circle into a hole in the rectangle.
        clipPath.setFillType(Path.FillType.EVEN_ODD);

        // Expand runs from 0 to 600 ms. Shrink waits 1.5 s and runs from 1500 to 2300 ms, so the
        // two never overlap.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        expandAnimator = ValueAnimator.ofFloat(0f, 1f);
        expandAnimator.setDuration(600);
        expandAnimator.setInterpolator(new DecelerateInterpolator(1.6f));
        expandAnimator.addUpdateListener(new LetterboxIntroUpdater(this, 0));

        shrinkAnimator = ValueAnimator.ofFloat(0f, 1f);
        shrinkAnimator.setDuration(800);
        shrinkAnimator.setStartDelay(1500);
        shrinkAnimator.setInterpolator(new AccelerateInterpolator(1.4f));
        shrinkAnimator.addUpdateListener(new LetterboxIntroUpdater(this, 1));
        shrinkAnimator.addListener(new IntroAnimatorListener(this, 1));

        expandAnimator.start();
        shrinkAnimator.start();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cancelling stops update callbacks from reaching this view after it leaves the window.
        if (expandAnimator != null) {
            expandAnimator.cancel();
            expandAnimator = null;
        }
        if (shrinkAnimator != null) {
            shrinkAnimator.cancel();
            shrinkAnimator = null;
        }
        // The listener holds this view, so removing it stops the anchor from keeping this view
        // alive or re-syncing it.
        if (anchorView != null) {
            anchorView.removeOnLayoutChangeListener(layoutChangeListener);
            anchorView = null;
        }
        super.onDetachedFromWindow();
    }

    public final void syncToAnchor() {
        // A zero-width anchor has not been laid out yet, so the previous geometry is kept. While
        // baseRadius is 0, onDraw draws nothing.
        if (anchorView == null || anchorView.getWidth() == 0) return;
        // getX is relative to each view's own parent, so subtracting this view's position gives
        // overlay coordinates only when both share a parent.
        centerX = anchorView.getX() + anchorView.getWidth() / 2f - getX();
        centerY = anchorView.getY() + anchorView.getHeight() / 2f - getY();
        // Half the shorter side, so the hole fits inside the anchor.
        baseRadius = Math.min(anchorView.getWidth(), anchorView.getHeight()) / 2f;
        invalidate();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        syncToAnchor();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Fully hidden — draw nothing.
        if (hidden) return;

        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0 || baseRadius <= 0) return;

        // Distance to the farthest corner plus 4 px, so the fully expanded hole clears every
        // corner. For example, 1080x1920 with centre (540, 960) gives hypot(540, 960) ≈ 1101.4,
        // plus 4 ≈ 1105.4.
        float maxDist = Math.max(centerX, w - centerX);
        float yDist = Math.max(centerY, h - centerY);
        float fullRadius = (float) Math.hypot(maxDist, yDist) + 4f;

        float radius;
        // Any positive shrinkProgress overrides expandProgress. At expandProgress 0 the radius is
        // 0 and the whole view is black.
        if (shrinkProgress > 0f) {
            radius = baseRadius + (fullRadius - baseRadius) * shrinkProgress;
        } else {
            radius = baseRadius * expandProgress;
        }

        // rewind clears the path but keeps its storage for the next frame.
        clipPath.rewind();
        clipPath.addRect(0, 0, w, h, Path.Direction.CW);
        clipPath.addCircle(centerX, centerY, radius, Path.Direction.CCW);
        canvas.drawPath(clipPath, fillPaint);
    }
}
