/*
 * Draws an animated circular medallion sized to the view. The constructor builds the paints and
 * starts an endlessly repeating spin animator; onSizeChanged then derives centre, radii and
 * shaders from the new size. onDraw layers halo, gradient ring, rotated highlight, inner ring and
 * four dots, in that order, using that shared geometry. Detaching cancels the spin and attaching
 * restarts it, so the animator lives exactly as long as the view is on screen.
 */
package com.velbenix.app;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.callbacks.ViewAnimationUpdater;

/**
 * Decorative medallion for the intro logo: a soft radial halo, a gradient
 * ring, an inner hairline ring, a blurred highlight that spins around the
 * ring, and small glowing dots at the four quadrant points.
 */
public class LogoMedallionView extends View {

    /**
     * Strokes the main ring; its colours come only from the sweep gradient set in onSizeChanged,
     * so it has no solid colour of its own.
     */
    public final Paint ringPaint;
    public final Paint innerRingPaint;
    public final Paint haloPaint;
    public final Paint sweepPaint;
    public final Paint dotPaint;

    public final RectF outerBounds = new RectF();
    public final RectF innerBounds = new RectF();
    public final RectF highlightBounds = new RectF();

    /**
     * Null until the first non-zero size, and onDraw uses this as the sign that geometry and
     * shaders are ready.
     */
    public SweepGradient sweepShader;
    public ValueAnimator spinAnimator;
    public float rotationAngle = 0f;

    public float centerX;
    public float centerY;
    public float outerRadius;
    public float innerRadius;
    /**
     * Pixels per dp, cached once so every stroke width, blur radius and padding scales with screen
     * density.
     */
    public final float density;

    public LogoMedallionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Software layer for the blur mask filters.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Read before the paints because each of their sizes below is a dp value multiplied by it.
        density = getResources().getDisplayMetrics().density;

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2.4f * density);

        innerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerRingPaint.setStyle(Paint.Style.STROKE);
        innerRingPaint.setStrokeWidth(1.4f * density);
        innerRingPaint.setColor(0x999AE31C);

        haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        haloPaint.setStyle(Paint.Style.FILL);

        sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sweepPaint.setStyle(Paint.Style.STROKE);
        sweepPaint.setStrokeWidth(2.4f * density);
        // The blur turns the hard highlight stroke into a soft glow; mask filters like this are
        // why the view uses a software layer.
        sweepPaint.setMaskFilter(new BlurMaskFilter(2.5f * density, BlurMaskFilter.Blur.NORMAL));

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(0xFFD4FFAA);
        dotPaint.setMaskFilter(new BlurMaskFilter(1.6f * density, BlurMaskFilter.Blur.NORMAL));

        // Continuous rotation of the highlight sweep
        spinAnimator = ValueAnimator.ofFloat(0f, 360f);
        // Sweeps 0 to 360 degrees at constant speed every 2.8 seconds and restarts without end.
        spinAnimator.setDuration(2800);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.addUpdateListener(new ViewAnimationUpdater(this, 1));
        spinAnimator.start();
    }

    @Override
    public final void onAttachedToWindow() {
        // Checking isStarted avoids restarting an animator that is already running, such as on the
        // first attach right after the constructor started it.
        super.onAttachedToWindow();
        // Restarts the spin that detaching cancelled.
        if (!spinAnimator.isStarted()) spinAnimator.start();
    }

    @Override
    public final void onDetachedFromWindow() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips a zero size, leaving sweepShader null so onDraw keeps drawing nothing.
        if (w == 0 || h == 0) return;
        centerX = w / 2f;
        centerY = h / 2f;
        // Leaves a margin so the dots, 2.2 dp plus a 1.6 dp blur beyond the ring, stay inside the
        // view.
        float padding = 6f * density;
        // For example, a 200 by 300 px view at density 2 gives centre (100, 150), padding 12,
        // outerRadius 88 and innerRadius about 72.2.
        outerRadius = Math.min(centerX, centerY) - padding;
        innerRadius = outerRadius * 0.82f;

        outerBounds.set(centerX - outerRadius, centerY - outerRadius,
                centerX + outerRadius, centerY + outerRadius);
        innerBounds.set(centerX - innerRadius, centerY - innerRadius,
                centerX + innerRadius, centerY + innerRadius);
        highlightBounds.set(outerBounds);

        // Base ring gradient: green palette around the circle
        sweepShader = new SweepGradient(centerX, centerY,
                new int[]{
                        0xFF3D5C0A,
                        0xFF9AE31C,
                        0xFFD4FFAA,
                        0xFF9AE31C,
                        0xFF3D5C0A,
                        0xFF6BA012,
                        0xFFB8F05A,
                        0xFF3D5C0A,
                },
                null);
        // Because this gradient and the shine below are centred on the view, rotating the canvas
        // about that same centre spins the shine without moving its circle.
        ringPaint.setShader(sweepShader);

        // Soft halo inside the ring
        RadialGradient halo = new RadialGradient(centerX, centerY, innerRadius,
                new int[]{0x33B8F05A, 0x1A9AE31C, 0x000000},
                new float[]{0f, 0.55f, 1f},
                Shader.TileMode.CLAMP);
        haloPaint.setShader(halo);

        // Sweep shader for the spinning shine
        SweepGradient shine = new SweepGradient(centerX, centerY,
                new int[]{
                        0x00D4FFAA,
                        0x00D4FFAA,
                        0x66D4FFAA,
                        0xCCE8FFCC,
                        0x66D4FFAA,
                        0x00D4FFAA,
                        0x00D4FFAA,
                        0x00D4FFAA,
                },
                null);
        sweepPaint.setShader(shine);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Without this guard the first frame could draw with zero radii and no shaders before any
        // size is known.
        if (sweepShader == null) return;

        // Halo backdrop
        canvas.drawCircle(centerX, centerY, innerRadius, haloPaint);

        // Main gradient ring
        canvas.drawCircle(centerX, centerY, outerRadius, ringPaint);

        // Rotating highlight
        canvas.save();
        // Rotation applies only to the highlight; save and restore keep the inner ring and dots
        // that follow unrotated.
        canvas.rotate(rotationAngle, centerX, centerY);
        canvas.drawCircle(centerX, centerY, outerRadius, sweepPaint);
        canvas.restore();

        // Inner hairline ring
        canvas.drawCircle(centerX, centerY, innerRadius, innerRingPaint);

        // Four glowing dots at quadrants
        float dotDist = outerRadius;
        // The dots sit on the outer ring's circle at right, left, bottom and top.
        float dotR = 2.2f * density;
        canvas.drawCircle(centerX + dotDist, centerY, dotR, dotPaint);
        canvas.drawCircle(centerX - dotDist, centerY, dotR, dotPaint);
        canvas.drawCircle(centerX, centerY + dotDist, dotR, dotPaint);
        canvas.drawCircle(centerX, centerY - dotDist, dotR, dotPaint);
    }
}
