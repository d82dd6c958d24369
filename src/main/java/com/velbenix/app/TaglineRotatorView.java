package com.velbenix.app;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import animation.IntroAnimatorListener;

import app.callbacks.ViewAnimationUpdater;

public class TaglineRotatorView extends View {

    public static final String[] taglines = new String[]{
            "Tahta Para Raja Slot Indonesia",
            "Jutawan Baru Lahir Setiap Hari",
            "RTP Tertinggi Dijamin Setiap Hari",
            "Withdraw Kilat 24 Jam Nonstop",
            "Auto Deposit 24 Jam Nonstop"
    };

    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public ValueAnimator animator;
    public int currentIndex = 0;
    public float alpha = 1f;
    public float offsetY = 0f;

    public TaglineRotatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setColor(0xFFB8F05A);
        textPaint.setTextSize(13.5f * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setLetterSpacing(0.06f);
        textPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(4000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ViewAnimationUpdater(this, 4));
        animator.addListener(new IntroAnimatorListener(this, 2));
        animator.start();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the rotation that detaching cancelled.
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
        int w = getWidth();
        int h = getHeight();
        if (w == 0) return;

        float x = w / 2f;
        float cy = h / 2f;
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f + offsetY;
        textPaint.setAlpha((int) (alpha * 235));
        canvas.drawText(taglines[currentIndex], x, baseline, textPaint);
    }

}
