package com.velbenix.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.callbacks.ParticleData;

import java.util.ArrayList;
import java.util.Random;

public class ParticleView extends View {

    private static final int PARTICLE_COUNT = 18;
    private static final long FRAME_DELAY = 32; // ~30fps

    private final ArrayList<ParticleData> particles = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private int viewWidth, viewHeight;
    private boolean running = false;

    public ParticleView(Context context) { super(context); init(); }
    public ParticleView(Context context, AttributeSet attrs) { super(context, attrs); init(); }
    public ParticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr); init();
    }

    private void init() {
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    private void spawnParticles() {
        particles.clear();
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            particles.add(createParticle(true));
        }
    }

    private ParticleData createParticle(boolean randomY) {
        ParticleData p = new ParticleData();
        p.x = random.nextFloat() * viewWidth;
        p.y = randomY ? random.nextFloat() * viewHeight : viewHeight + 20;
        p.size = 1.5f + random.nextFloat() * 2.5f; // tiny speck
        p.maxAlpha = 40 + random.nextInt(80);
        p.vy = -(0.3f + random.nextFloat() * 0.7f); // slow upward drift
        p.vx = (random.nextFloat() * 0.4f) - 0.2f;
        p.age = 0;
        p.lifetime = 200 + random.nextInt(300); // ~6-16 seconds at 30fps
        // 70% kuning emas soft, 30% putih hangat
        if (random.nextFloat() < 0.7f) {
            p.red = 220 + random.nextInt(35);
            p.green = 110 + random.nextInt(45);
            p.blue = random.nextInt(40);
        } else {
            p.red = 220 + random.nextInt(35);
            p.green = 220 + random.nextInt(35);
            p.blue = 220 + random.nextInt(35);
        }
        return p;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!running || viewWidth == 0) return;

        for (int i = 0; i < particles.size(); i++) {
            ParticleData p = particles.get(i);
            p.x += p.vx;
            p.y += p.vy;
            p.age++;

            // Fade in / fade out
            float life = (float) p.age / (float) p.lifetime;
            int alpha;
            if (life < 0.2f) {
                alpha = (int) (p.maxAlpha * (life / 0.2f));
            } else if (life > 0.8f) {
                alpha = (int) (p.maxAlpha * ((1f - life) / 0.2f));
            } else {
                alpha = p.maxAlpha;
            }

            // Respawn if dead or off-screen
            if (p.age >= p.lifetime || p.y < -20 || p.x < -20 || p.x > viewWidth + 20) {
                particles.set(i, createParticle(false));
                continue;
            }

            paint.setARGB(alpha, p.red, p.green, p.blue);
            canvas.drawCircle(p.x, p.y, p.size, paint);
        }

        if (running) postInvalidateDelayed(FRAME_DELAY);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        if (particles.isEmpty() && w > 0 && h > 0) {
            spawnParticles();
        }
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
    }

}
