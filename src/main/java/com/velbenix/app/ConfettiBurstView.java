/*
 * Throws a burst of 45 confetti pieces every 11 to 16 seconds, the first 4 to 7 seconds after
 * construction, and animates each piece until its lifetime runs out. The burst schedule is checked
 * against wall-clock time inside onDraw, so bursts only happen while frames are drawn. Each frame
 * ages, moves and draws every live particle, then posts the next frame after 33 ms while running
 * is set. Detaching stops the loop and discards live particles, and attach or resize restarts it
 * once a width is known.
 */
package com.velbenix.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import app.callbacks.ConfettiParticle;

/**
 * Periodic confetti bursts: 45 pieces are thrown from a random point in the upper
 * part of the view, fall under gravity with air drag, tumble and fade out.
 */
public class ConfettiBurstView extends View {

    public final Paint paint            = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final ArrayList<ConfettiParticle> particles;
    public final Random rand;

    public int   width, height;
    public final float density;
    public boolean running;
    /**
     * Wall-clock time in ms for the next burst; if it has already passed when a frame is drawn,
     * that frame bursts at once.
     */
    public long nextBurstTime;

    public static final int[] colors = new int[]{
        0xFF9AE31C, // lime
        0xFFD4FFAA, // light green
        0xFF6BA012, // green
        0xFF7CBF15, // soft green
        0xFFB8F05A, // bright lime
        0xFFE8FFCC  // green white
    };

    public ConfettiBurstView(Context context, AttributeSet attrs) {
        super(context, attrs);
        particles = new ArrayList<>();
        rand = new Random();
        running = false;
        nextBurstTime = 0;
        setLayerType(LAYER_TYPE_HARDWARE, null);
        density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        nextBurstTime = System.currentTimeMillis() + 4000 + rand.nextInt(3000);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (width == 0) return;

        long now = System.currentTimeMillis();
        if (now >= nextBurstTime) {
            // Spawn a burst from a random position
            float bx = (rand.nextFloat() * 0.6f + 0.2f) * width;
            float by = (rand.nextFloat() * 0.18f + 0.18f) * height;
            int n = 45;
            for (int i = 0; i < n; i++) {
                ConfettiParticle p = new ConfettiParticle();
                p.x = bx;
                p.y = by;
                double angle = rand.nextDouble() * Math.PI * 2.0;
                // 3 to 10 dp per frame in a uniform random direction; subtracting 2 dp from vy
                // tilts the spray upward.
                float speed = (3f + rand.nextFloat() * 7f) * density;
                p.vx = (float) Math.cos(angle) * speed;
                p.vy = (float) Math.sin(angle) * speed - 2f * density;
                p.width = (3f + rand.nextFloat() * 4f) * density;
                p.height = (5f + rand.nextFloat() * 7f) * density;
                p.angle = rand.nextFloat() * 360f;
                p.spin = -12f + rand.nextFloat() * 24f;
                p.color = colors[rand.nextInt(6)];
                p.age = 0;
                // Counted in frames: 80 to 129, about 2.6 to 4.3 s at the 33 ms frame delay.
                p.lifetime = 80 + rand.nextInt(50);
                particles.add(p);
            }
            nextBurstTime = now + 11000 + rand.nextInt(5000);
        }

        // An explicit Iterator lets expired particles be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<ConfettiParticle> it = particles.iterator();
        while (it.hasNext()) {
            ConfettiParticle p = it.next();
            p.age++;
            // age is bumped first, so a piece is drawn only at ages 1 to lifetime - 1 and
            // lifeRatio stays below 1.
            if (p.age >= p.lifetime) {
                it.remove();
                continue;
            }
            // Gravity
            p.vy += 0.22f * density;
            // Air drag
            p.vx *= 0.992f;
            p.vy *= 0.992f;
            // Move
            p.x += p.vx;
            p.y += p.vy;
            p.angle += p.spin;

            // Fade out in last 30%
            float lifeRatio = (float) p.age / p.lifetime;
            // Fully opaque up to 70% of life, then a linear fade: lifetime 100 at age 85 gives
            // ratio 0.85 and alpha (1 - 0.15 / 0.3) × 255 = 127.
            int alpha = lifeRatio > 0.7f ? (int)((1f - (lifeRatio - 0.7f) / 0.3f) * 255) : 255;
            // Replaces the palette colour's alpha byte with the fade alpha.
            paint.setColor((alpha << 24) | (p.color & 0x00FFFFFF));

            canvas.save();
            canvas.translate(p.x, p.y);
            canvas.rotate(p.angle);
            // Flip horizontally for side-to-side tumble
            float flipScale = (float) Math.abs(Math.cos(Math.toRadians(p.angle * 1.4f)));
            canvas.scale(0.3f + 0.7f * flipScale, 1f);
            canvas.drawRect(-p.width / 2f, -p.height / 2f, p.width / 2f, p.height / 2f, paint);
            canvas.restore();
        }

        if (running) {
            postInvalidateDelayed(33);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A reattached view keeps its size, so onSizeChanged does not restart the loop that
        // detaching ended.
        if (!running && width > 0) {
            running = true;
            postInvalidateDelayed(33);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        running = false;
        // Live pieces are dropped so a reattach does not resume a half-finished burst.
        particles.clear();
        super.onDetachedFromWindow();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width  = w;
        height = h;
        // Only the first non-zero size starts the loop; later resizes change only the bounds, and
        // existing pieces keep their positions.
        if (!running && width > 0) {
            running = true;
            postInvalidateDelayed(33);
        }
    }
}
