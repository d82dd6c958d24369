package app.callbacks;

/**
 * Holder for shimmer timing and sweep values. Every field starts at zero.
 */
public final class ShimmerParams {
    public int durationMs;
    public int repeatCount;
    public float delay;
    public float progress;
    public float scale;

    public ShimmerParams() {
    }
}
