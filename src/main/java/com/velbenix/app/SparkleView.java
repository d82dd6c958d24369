package com.velbenix.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import app.callbacks.Twinkle;

import java.util.Random;

public class SparkleView extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Twinkle[] sparkles = new Twinkle[18];
    public final Random random = new Random();
    public int viewWidth, viewHeight;
    public boolean running = false;

    public SparkleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(1.4f * getResources().getDisplayMetrics().density);
    }

    public final Twinkle createSparkle() {
        Twinkle s = new Twinkle();
        s.x = random.nextFloat() * viewWidth;
        s.y = random.nextFloat() * viewHeight;
        s.armLength = 5f + random.nextFloat() * 10f;
        s.age = 0;
        s.lifetime = 18 + random.nextInt(28);
        s.angle = random.nextFloat() * 90f;
        s.armLength = s.armLength * getResources().getDisplayMetrics().density;
        int color = (random.nextFloat() < 0.7f) ? 0xFFD4FFAA : 0xFFE8FFCC;
        s.horizontalRay = new LinearGradient(
            s.x - s.armLength, s.y, s.x + s.armLength, s.y,
            new int[]{0, color, 0},
            new float[]{0f, 0.5f, 1f},
            Shader.TileMode.CLAMP);
        s.verticalRay = new LinearGradient(
            s.x, s.y - s.armLength * 0.7f, s.x, s.y + s.armLength * 0.7f,
            new int[]{0, color, 0},
            new float[]{0f, 0.5f, 1f},
            Shader.TileMode.CLAMP);
        return s;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (viewWidth == 0) return;
        for (int i = 0; i < sparkles.length; i++) {
            Twinkle s = sparkles[i];
            s.age++;
            if (s.age >= s.lifetime) {
                sparkles[i] = createSparkle();
                continue;
            }
            float life = (float) s.age / (float) s.lifetime;
            int alpha = (int) ((float) Math.sin(life * Math.PI) * 230f);
            paint.setAlpha(alpha);
            canvas.save();
            canvas.rotate(s.angle, s.x, s.y);
            paint.setShader(s.horizontalRay);
            canvas.drawLine(s.x - s.armLength, s.y, s.x + s.armLength, s.y, paint);
            paint.setShader(s.verticalRay);
            canvas.drawLine(s.x, s.y - s.armLength * 0.7f, s.x, s.y + s.armLength * 0.7f, paint);
            canvas.restore();
        }
        if (running) postInvalidateDelayed(32);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        if (w == 0) return;
        for (int i = 0; i < sparkles.length; i++) {
            sparkles[i] = createSparkle();
        }
        if (!running) {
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
        super.onDetachedFromWindow();
    }

}
