package app.callbacks;

import android.graphics.RadialGradient;

/**
 * Holder for one CoinRainView coin. type 0 is a round coin, 1 a diamond and 2 a segmented disc;
 * the trail arrays are a ring buffer indexed by trailIndex.
 */
public final class CoinParticle {
    public float x;
    public float y;
    public float vx;
    public float vy;
    public float radius;
    public float angle;
    public float spin;
    public int alpha;
    public int type;
    public RadialGradient shader;
    public RadialGradient highlightShader;
    public float[] trailX;
    public float[] trailY;
    public int trailIndex;

    public CoinParticle() {
    }
}
