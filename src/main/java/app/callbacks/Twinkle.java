package app.callbacks;

import android.graphics.LinearGradient;

/**
 * Holder for one SparkleView twinkle: a cross of a horizontal and a vertical ray, each with its own
 * gradient, turned by angle around its centre. age and lifetime count frames.
 */
public final class Twinkle {
    public int lifetime;
    public float armLength;
    public float angle;
    public LinearGradient horizontalRay;
    public LinearGradient verticalRay;
    public int age;
    public float x;
    public float y;

    public Twinkle() {
    }
}
