package app.callbacks;

/**
 * Holder for one ParticleView speck: position, drift, colour channels and lifetime in frames.
 */
public final class ParticleData {
    public float x;
    public float y;
    public float vx;
    public float vy;
    public float size;
    public int maxAlpha;
    public int age;
    public int lifetime;
    public int red;
    public int green;
    public int blue;

    public ParticleData() {
    }
}
