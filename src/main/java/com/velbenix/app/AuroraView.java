package com.velbenix.app;

public class AuroraView extends android.view.View {
    public final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    public final long startTime;
    public final app.callbacks.AuroraBlob[] blobs = new app.callbacks.AuroraBlob[4];
    public final android.graphics.Matrix matrix = new android.graphics.Matrix();
    public int viewWidth;
    public int viewHeight;

    public AuroraView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        setLayerType(android.view.View.LAYER_TYPE_HARDWARE, null);
        startTime = System.currentTimeMillis();

        blobs[0] = new app.callbacks.AuroraBlob(
                0xFF6BA012,
                0.32f, 0.28f, 0.18f, 0.22f, 17000, 23000, 0.55f, 0.40f);
        blobs[1] = new app.callbacks.AuroraBlob(
                0xFF9AE31C,
                0.74f, 0.72f, 0.16f, 0.20f, 21000, 19000, 0.40f, 0.30f);
        blobs[2] = new app.callbacks.AuroraBlob(
                0xFF4D2600,
                0.58f, 0.45f, 0.22f, 0.18f, 25000, 27000, 0.30f, 0.32f);
        blobs[3] = new app.callbacks.AuroraBlob(
                0xFFB8F05A,
                0.66f, 0.20f, 0.14f, 0.15f, 19000, 22000, 0.25f, 0.28f);

        paint.setStyle(android.graphics.Paint.Style.FILL);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        if (w == 0) return;
        for (app.callbacks.AuroraBlob blob : blobs) {
            blob.radius = Math.min(w, h) * blob.radiusFactor;
            int alpha = (int) (blob.alphaFactor * 255f);
            int color = blob.color;
            // Fades from the blob's alpha at the centre to transparent at the edge
            blob.shader = new android.graphics.RadialGradient(0, 0, blob.radius,
                    (alpha << 24) | (color & 0x00FFFFFF),
                    (color & 0x00FFFFFF),
                    android.graphics.Shader.TileMode.CLAMP);
        }
        postInvalidateDelayed(32);
    }

    @Override
    public final void onDraw(android.graphics.Canvas canvas) {
        if (viewWidth == 0) return;

        long elapsed = System.currentTimeMillis() - startTime;
        for (app.callbacks.AuroraBlob blob : blobs) {
            double phaseX = 2.0 * Math.PI * (elapsed % blob.periodX) / blob.periodX;
            double phaseY = 2.0 * Math.PI * (elapsed % blob.periodY) / blob.periodY;
            float px = viewWidth * (blob.baseX + blob.amplitudeX * (float) Math.sin(phaseX));
            float py = viewHeight * (blob.baseY + blob.amplitudeY * (float) Math.cos(phaseY));
            matrix.setTranslate(px, py);
            blob.shader.setLocalMatrix(matrix);
            paint.setShader(blob.shader);
            canvas.drawCircle(px, py, blob.radius, paint);
        }

        postInvalidateDelayed(32);
    }
}
