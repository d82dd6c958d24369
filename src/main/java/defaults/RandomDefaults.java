package defaults;

import random.PlatformRandomImpl;

public final class RandomDefaults {
    public static final PlatformRandomImpl platform = new PlatformRandomImpl();
}
