package random;

import java.util.Random;

/**
 * One java.util.Random for each thread.
 */
public final class ImplStorage extends ThreadLocal<Random> {
    @Override
    public final Random initialValue() {
        return new Random();
    }
}
