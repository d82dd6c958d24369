package com.velbenix.app;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import widget.BaseTextView;

import app.callbacks.ViewAnimationUpdater;

public class ShimmerChipText extends BaseTextView {

    public static int instanceCount = 0;
    public ValueAnimator animator;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public LinearGradient gradient;
    public final Matrix matrix = new Matrix();
    public int lastWidth = 0;
    public int lastHeight = 0;
    public float offset = 0f;

    public ShimmerChipText(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        int index = instanceCount++;
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        animator = ValueAnimator.ofFloat(-0.4f, 1.4f);
        animator.setDuration(3600);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(index % 3 * 800L); // staggers the layout's three chips
        animator.addUpdateListener(new ViewAnimationUpdater(this, 3));
        animator.start();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the shimmer that detaching cancelled.
        if (!animator.isStarted()) animator.start();
    }

    @Override
    public final void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0) return;

        if (gradient == null || w != lastWidth || h != lastHeight) {
            float shimmerWidth = w * 0.22f;
            gradient = new LinearGradient(-shimmerWidth, 0, shimmerWidth, h,
                new int[] { 0x00FFFFFF, 0x55FFFFFF, 0x00FFFFFF },
                new float[] { 0f, 0.5f, 1f },
                Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            lastWidth = w;
            lastHeight = h;
        }

        matrix.setTranslate(offset * w, 0);
        gradient.setLocalMatrix(matrix);

        float radius = h / 2f;
        canvas.drawRoundRect(0, 0, w, h, radius, radius, paint);
    }

}
