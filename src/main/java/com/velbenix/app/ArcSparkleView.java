package com.velbenix.app;

public class ArcSparkleView extends android.view.View {
    private static final int SPARKLE_COUNT = 24;

    public final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    public final app.callbacks.Sparkle[] sparkles = new app.callbacks.Sparkle[SPARKLE_COUNT];
    public final java.util.Random random = new java.util.Random();
    public final float density;

    public int viewWidth;
    public int viewHeight;
    public boolean running = false;

    public ArcSparkleView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        setLayerType(android.view.View.LAYER_TYPE_HARDWARE, null);
        density = getResources().getDisplayMetrics().density;
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
    }

    public final app.callbacks.Sparkle newSpark() {
        app.callbacks.Sparkle s = new app.callbacks.Sparkle();
        s.angle = random.nextFloat() * 360f;
        final float dashBoost = 90f;
        double rad = Math.toRadians(s.angle + dashBoost);
        float speed = (1.60f + random.nextFloat() * 2.80f) * density;
        s.vx = (float) Math.cos(rad) * speed;
        s.vy = (float) Math.sin(rad) * speed;
        float jitter = (0.30f + random.nextFloat() * 0.60f) * density;
        double perpRad = Math.toRadians(s.angle);
        s.vx += (float) Math.cos(perpRad) * jitter;
        s.vy += (float) Math.sin(perpRad) * jitter;
        s.age = 0;
        s.life = 14 + random.nextInt(20);
        s.bright = random.nextFloat() < 0.75f;
        // Start on a ring around the view centre
        float orbit = 110f * density;
        s.x = viewWidth / 2f + (float) Math.cos(Math.toRadians(s.angle)) * orbit;
        s.y = viewHeight / 2f + (float) Math.sin(Math.toRadians(s.angle)) * orbit;
        return s;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        if (w == 0) return;
        for (int i = 0; i < SPARKLE_COUNT; i++) {
            sparkles[i] = newSpark();
        }
        if (!running) {
            running = true;
            postInvalidateDelayed(28);
        }
    }

    @Override
    public final void onDraw(android.graphics.Canvas canvas) {
        if (viewWidth == 0) return;

        long now = System.currentTimeMillis();
        float spinAngle = now / 1000f * 360f / 1.6f;

        for (int i = 0; i < SPARKLE_COUNT; i++) {
            app.callbacks.Sparkle sp = sparkles[i];
            sp.age++;
            if (sp.age >= sp.life) {
                // Respawn near the current spin angle
                app.callbacks.Sparkle ns = newSpark();
                ns.angle = spinAngle + random.nextFloat() * 30f - 15f;
                float orbit = 110f * density;
                ns.x = viewWidth / 2f + (float) Math.cos(Math.toRadians(ns.angle)) * orbit;
                ns.y = viewHeight / 2f + (float) Math.sin(Math.toRadians(ns.angle)) * orbit;
                double rad = Math.toRadians(ns.angle + 90f);
                float respawnSpeed = (1.80f + random.nextFloat() * 2.60f) * density;
                ns.vx = (float) Math.cos(rad) * respawnSpeed;
                ns.vy = (float) Math.sin(rad) * respawnSpeed;
                sparkles[i] = ns;
                continue;
            }

            sp.x += sp.vx;
            sp.y += sp.vy;
            sp.vx *= 0.94f;
            sp.vy *= 0.94f;
            float t = sp.age / (float) sp.life;
            int alpha = (int) ((float) Math.sin(t * Math.PI) * 220f);

            int colour = sp.bright ? 0xD4FFAA : 0xE8FFCC;
            paint.setColor((alpha << 24) | colour);
            paint.setStrokeWidth((1.4f - t * 0.8f) * density);
            float trail = (3f + (1f - t) * 5f) * density;
            float len = (float) Math.hypot(sp.vx, sp.vy) + 0.001f;
            float tailX = sp.x - sp.vx / len * trail;
            float tailY = sp.y - sp.vy / len * trail;
            canvas.drawLine(tailX, tailY, sp.x, sp.y, paint);
        }

        if (running) postInvalidateDelayed(28);
    }

    @Override
    public final void onDetachedFromWindow() {
        running = false;
        super.onDetachedFromWindow();
    }
}
