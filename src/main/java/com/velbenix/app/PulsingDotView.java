package com.velbenix.app;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import app.callbacks.ViewAnimationUpdater;

public class PulsingDotView extends View {

    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Matrix matrix = new Matrix();
    public RadialGradient gradient;
    public int viewWidth;
    public int viewHeight;
    public ValueAnimator animator;
    public float radius = 0f;
    public float progress = 0f;

    public PulsingDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(0xFF69F0AE); // mint green
        glowPaint.setStyle(Paint.Style.FILL);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1400);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ViewAnimationUpdater(this, 2));
        animator.start();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the pulse that detaching cancelled.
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
        if (viewWidth == 0 || gradient == null) return;
        float cx = viewWidth / 2f;
        float cy = viewHeight / 2f;
        float coreRadius = Math.min(viewWidth, viewHeight) * 0.18f;
        float scale = 0.7f + progress * 0.3f;
        float currentRadius = radius * scale;
        matrix.setScale(scale, scale, cx, cy);
        gradient.setLocalMatrix(matrix);
        glowPaint.setAlpha((int)(160 - progress * 90));
        canvas.drawCircle(cx, cy, currentRadius, glowPaint);
        canvas.drawCircle(cx, cy, coreRadius, dotPaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        if (w != 0 && h != 0) {
            radius = Math.min(w, h) * 0.5f;
            gradient = new RadialGradient(w / 2f, h / 2f, radius, 0xFF69F0AE, 0x0069F0AE, Shader.TileMode.CLAMP);
            glowPaint.setShader(gradient);
        }
    }

    public static final int DEFAULT_ID = 0;

}
