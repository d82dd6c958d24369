package com.velbenix.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.callbacks.Ripple;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class RippleBurstView extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final ArrayList<Ripple> ripples = new ArrayList<>();
    public final Random random = new Random();
    public boolean running = false;
    public int viewWidth;
    public int viewHeight;
    public long lastSpawnTime = 0;

    public final float density;

    public RippleBurstView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (viewWidth == 0) return;
        long now = System.currentTimeMillis();
        if (now - lastSpawnTime > 1100 && ripples.size() < 5) {
            Ripple ripple = new Ripple();
            ripple.x = random.nextFloat() * viewWidth;
            ripple.y = viewHeight * (0.18f + random.nextFloat() * 0.64f);
            ripple.maxRadius = (50f + random.nextFloat() * 90f) * density;
            ripple.age = 0;
            ripple.lifetime = 32 + random.nextInt(18);
            ripples.add(ripple);
            lastSpawnTime = now;
        }

        Iterator<Ripple> it = ripples.iterator();
        while (it.hasNext()) {
            Ripple r = it.next();
            r.age++;
            if (r.age >= r.lifetime) {
                it.remove();
                continue;
            }
            float life = (float) r.age / (float) r.lifetime;
            float radius = r.maxRadius * (float) Math.sqrt(life);
            int alpha = (int) (140 * (1f - life));
            paint.setStrokeWidth((1.4f - life * 0.8f) * density);
            paint.setColor((alpha << 24) | 0x9AE31C);
            canvas.drawCircle(r.x, r.y, radius, paint);
            paint.setColor(((alpha / 2) << 24) | 0xD4FFAA);
            canvas.drawCircle(r.x, r.y, radius * 0.62f, paint);
        }

        if (running) postInvalidateDelayed(32);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        if (!running && w > 0) {
            running = true;
            postInvalidateDelayed(32);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A reattached view keeps its size, so onSizeChanged does not restart the loop that
        // detaching ended.
        if (!running && viewWidth > 0) {
            running = true;
            postInvalidateDelayed(32);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        running = false;
        ripples.clear();
        super.onDetachedFromWindow();
    }

}
