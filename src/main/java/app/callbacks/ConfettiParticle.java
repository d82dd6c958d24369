package app.callbacks;

/**
 * Holder for one ConfettiBurstView piece. age and lifetime count frames.
 */
public final class ConfettiParticle {
    public float x;
    public float y;
    public float vx;
    public float vy;
    public float width;
    public float height;
    public float angle;
    public float spin;
    public int color;
    public int age;
    public int lifetime;

    public ConfettiParticle() {
    }
}
