package app.callbacks;

/**
 * Holder for one ArcSparkleView spark: position, velocity, age and lifetime in frames.
 */
public final class Sparkle {
    public float angle;
    public float x;
    public float y;
    public float vx;
    public float vy;
    public int age;
    public int life;
    public boolean bright;

    public Sparkle() {
    }
}
