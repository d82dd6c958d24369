package app.callbacks;

/**
 * Holder for one RippleBurstView ripple: its centre, the radius it grows to, and its age and
 * lifetime in frames.
 */
public final class Ripple {
    public int age;
    public int lifetime;
    public float y;
    public float x;
    public float maxRadius;

    public Ripple() {
    }
}
