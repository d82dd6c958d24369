package app.callbacks;

import android.graphics.LinearGradient;

/**
 * Holder for a gradient, its reversed copy, and their colors and endpoints.
 */
public final class ShimmerGradient {
    public int endColor;
    public float endX;
    public float endY;
    public LinearGradient gradient;
    public LinearGradient reversedGradient;
    public int startColor;
    public float startX;
    public float startY;

    public ShimmerGradient() {
    }
}
