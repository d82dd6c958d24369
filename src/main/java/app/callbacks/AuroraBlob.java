package app.callbacks;

import android.graphics.RadialGradient;

/**
 * Holder for one AuroraView blob. Positions and sizes are fractions of the view, periods are in
 * ms. radius and shader are filled in when the view gets its size.
 */
public final class AuroraBlob {
    public final int color;
    public final float baseX;
    public final float baseY;
    public final float amplitudeX;
    public final float amplitudeY;
    public final long periodX;
    public final long periodY;
    public final float radiusFactor;
    public final float alphaFactor;
    public float radius;
    public RadialGradient shader;

    public AuroraBlob(int color, float baseX, float baseY, float amplitudeX, float amplitudeY,
            long periodX, long periodY, float radiusFactor, float alphaFactor) {
        this.color = color;
        this.baseX = baseX;
        this.baseY = baseY;
        this.amplitudeX = amplitudeX;
        this.amplitudeY = amplitudeY;
        this.periodX = periodX;
        this.periodY = periodY;
        this.radiusFactor = radiusFactor;
        this.alphaFactor = alphaFactor;
    }
}
