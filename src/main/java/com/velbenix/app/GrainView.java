/*
 * Draws animated grain by filling the whole canvas three times with one tiling 96×96 grey-noise
 * shader, each pass through a different tinted multiply filter and offset. Every frame moves the
 * shared shader to a new random offset, which makes the grain flicker. Each frame also scales the
 * three layers' alpha between 35% and 100% of their base values from a smoothed reading of the
 * loading_progress bar found in the root view. The loop reposts an invalidate every 60 ms while
 * attached.
 */
package com.velbenix.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import java.util.Random;

/**
 * Animated film grain overlay drawn in three tinted, shifted layers.
 * Its opacity follows the loading progress bar.
 */
public class GrainView extends View
{
    public final Paint grainPaint = new Paint();
    public final Paint grainPaintSecond = new Paint();
    public final Paint grainPaintThird = new Paint();
    public final Bitmap noiseBitmap;
    public final BitmapShader noiseShader;
    public final Matrix shaderMatrix = new Matrix();
    public final Random random = new Random();
    public final float density;
    /**
     * onDraw keeps reposting frames only while this is true.
     */
    public boolean attached = false;

    public ProgressBar progressBar;
    public boolean progressLookedUp = false;
    /**
     * Eased 0-to-1 value that trails the bar's real fraction.
     */
    public float smoothedProgress = 0f;

    public GrainView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        density = getResources().getDisplayMetrics().density;

        final int grainSize = 96;
        noiseBitmap = Bitmap.createBitmap(grainSize, grainSize, Bitmap.Config.ARGB_8888);

        // Static grain — 127 grey levels
        int[] pixels = new int[grainSize * grainSize];
        // Fixed seed, so the noise tile is identical every time the view is built; only the
        // per-frame offset changes.
        Random staticRandom = new Random(42);
        for (int i = 0; i < pixels.length; i++)
        {
            int v = staticRandom.nextInt(127) + 128;
            pixels[i] = Color.argb(0xFF, v, v, v);
        }
        noiseBitmap.setPixels(pixels, 0, grainSize, 0, 0, grainSize, grainSize);

        // REPEAT in both directions lets one small bitmap cover any view size.
        noiseShader = new BitmapShader(noiseBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        // Base: lime tint
        grainPaint.setShader(noiseShader);
        // Base alphas 28, 22 and 20; onDraw recomputes each from these numbers every frame.
        grainPaint.setAlpha(28);
        grainPaint.setColorFilter(new PorterDuffColorFilter(0x44B8F05A, PorterDuff.Mode.MULTIPLY));

        // Second layer: warm peach tint
        grainPaintSecond.setShader(noiseShader);
        grainPaintSecond.setAlpha(22);
        grainPaintSecond.setColorFilter(new PorterDuffColorFilter(0x44FFCD8A, PorterDuff.Mode.MULTIPLY));

        // Third layer: green tint
        grainPaintThird.setShader(noiseShader);
        grainPaintThird.setAlpha(20);
        grainPaintThird.setColorFilter(new PorterDuffColorFilter(0x449AE31C, PorterDuff.Mode.MULTIPLY));
    }

    @Override
    public final void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        attached = true;
        postInvalidateDelayed(60);
    }

    @Override
    public final void onDetachedFromWindow()
    {
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        if (noiseBitmap == null) return;

        // Lookup ProgressBar saat pertama kali draw
        if (!progressLookedUp) {
            // Set before the search, so the root view is searched once even if no bar is found or
            // the search throws; without a bar the target stays 0 and the grain stays at 35%.
            progressLookedUp = true;
            try {
                View root = getRootView();
                if (root != null) {
                    View v = root.findViewById(R.id.loading_progress);
                    if (v instanceof ProgressBar) progressBar = (ProgressBar) v;
                }
            } catch (Throwable ignored) {}
        }

        float target = 0f;
        if (progressBar != null) {
            // A max of at least 1 avoids dividing by zero; the fraction is then clamped to 0..1.
            int max = Math.max(1, progressBar.getMax());
            target = Math.min(1f, Math.max(0f, (float) progressBar.getProgress() / max));
        }
        // Moves 8% of the remaining gap per frame: from 0 toward 1 it reaches 0.08, then 0.154,
        // and the gap halves about every 8 frames, roughly half a second at 60 ms.
        smoothedProgress += (target - smoothedProgress) * 0.08f;
        // Maps progress to an alpha factor of 0.35 to 1; at zero progress the first layer gets
        // (int)(28 × 0.35) = 9.
        float tp = 0.35f + 0.65f * smoothedProgress;

        grainPaint.setAlpha((int)(28 * tp));
        grainPaintSecond.setAlpha((int)(22 * tp));
        grainPaintThird.setAlpha((int)(20 * tp));

        // Random pan offset to simulate flicker
        float offX = random.nextFloat() * 96f;
        float offY = random.nextFloat() * 96f;

        // Layer 1
        shaderMatrix.setTranslate(offX, offY);
        noiseShader.setLocalMatrix(shaderMatrix);
        canvas.drawPaint(grainPaint);

        // Layer 2: shifted right
        shaderMatrix.setTranslate(offX + 1.2f * density, offY);
        noiseShader.setLocalMatrix(shaderMatrix);
        canvas.drawPaint(grainPaintSecond);

        // Layer 3: shifted left and down
        shaderMatrix.setTranslate(offX - 1.2f * density, offY + 0.6f * density);
        noiseShader.setLocalMatrix(shaderMatrix);
        canvas.drawPaint(grainPaintThird);

        if (attached)
        {
            postInvalidateDelayed(60);
        }
    }
}
