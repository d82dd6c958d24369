package com.velbenix.app;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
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

import app.callbacks.ShimmerUpdateListener;

public class ShimmerTextView extends BaseTextView {

    public static final int DEFAULT_ID = 0;

    public LinearGradient baseGradient;
    public LinearGradient sweepGradient;
    public final Matrix shaderMatrix = new Matrix();
    public final Matrix sweepMatrix = new Matrix();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final BlurMaskFilter blurFilter;
    public final float density;

    public ValueAnimator shimmerAnimator;
    public ValueAnimator sweepAnimator;
    public float shimmerOffset = 0f;   // base gradient — halus, lebar
    public float sweepOffset = 0f;     // narrow glint yang nimbrung
    public float viewWidth = 0f;
    public float viewHeight = 0f;

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        density = getResources().getDisplayMetrics().density;
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        blurFilter = new BlurMaskFilter(6f * density, BlurMaskFilter.Blur.NORMAL);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == 0) return;
        viewWidth = w;
        viewHeight = h;
        baseGradient = new LinearGradient(-w, 0, 0, 0,
            new int[]{
                0xFF3D5C0A,
                0xFF6BA012,
                0xFF9AE31C,
                0xFFD4FFAA,
                0xFFE8FFCC,
                0xFFD4FFAA,
                0xFF9AE31C,
                0xFF6BA012,
                0xFF3D5C0A
            },
            new float[]{0f, 0.18f, 0.32f, 0.46f, 0.5f, 0.54f, 0.68f, 0.82f, 1f},
            Shader.TileMode.CLAMP);
        if (getPaint() != null) getPaint().setShader(baseGradient);

        float glintWidth = w * 0.12f;
        sweepGradient = new LinearGradient(-glintWidth, 0, glintWidth, h,
            new int[]{0x00FFFFFF, 0x88FFFFFF, 0x00FFFFFF},
            new float[]{0f, 0.5f, 1f},
            Shader.TileMode.CLAMP);
        paint.setShader(sweepGradient);

        if (shimmerAnimator != null) shimmerAnimator.cancel();
        shimmerAnimator = ValueAnimator.ofFloat(0f, 2f);
        shimmerAnimator.setDuration(2800);
        shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shimmerAnimator.setInterpolator(new LinearInterpolator());
        shimmerAnimator.addUpdateListener(new ShimmerUpdateListener(this, 0));
        shimmerAnimator.start();

        if (sweepAnimator != null) sweepAnimator.cancel();
        sweepAnimator = ValueAnimator.ofFloat(-0.4f, 1.4f);
        sweepAnimator.setDuration(1750);
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        sweepAnimator.setInterpolator(new LinearInterpolator());
        sweepAnimator.addUpdateListener(new ShimmerUpdateListener(this, 1));
        sweepAnimator.start();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the animators that detaching cancelled; before the first size there are none.
        if (shimmerAnimator != null && !shimmerAnimator.isStarted()) shimmerAnimator.start();
        if (sweepAnimator != null && !sweepAnimator.isStarted()) sweepAnimator.start();
    }

    @Override
    public final void onDetachedFromWindow() {
        if (shimmerAnimator != null) {
            shimmerAnimator.cancel();
        }
        if (sweepAnimator != null) {
            sweepAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        android.text.TextPaint tp = getPaint();
        if (tp == null) {
            super.onDraw(canvas);
            return;
        }

        // Pass 1: outer glow (blurred ke luar)
        android.graphics.MaskFilter prevFilter = tp.getMaskFilter();
        int prevAlpha = tp.getAlpha();
        tp.setMaskFilter(blurFilter);
        tp.setAlpha(160);
        super.onDraw(canvas);
        tp.setMaskFilter(prevFilter);
        tp.setAlpha(prevAlpha);

        // Pass 2: teks dengan shader aslinya
        super.onDraw(canvas);

        // Pass 3: sweep glint lewat SRC_ATOP (hanya overlap dengan teks)
        if (viewWidth <= 0 || sweepGradient == null) return;
        float sweepTranslate = sweepOffset * viewWidth;
        sweepMatrix.setTranslate(sweepTranslate, 0f);
        sweepGradient.setLocalMatrix(sweepMatrix);
        canvas.drawRect(0f, 0f, viewWidth, viewHeight, paint);
    }
}
