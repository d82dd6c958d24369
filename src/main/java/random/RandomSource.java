package random;

import defaults.RandomDefaults;

public abstract class RandomSource {
    public static final PlatformRandomImpl defaultSeedImpl = new PlatformRandomImpl();
    public static final RandomSource instance = RandomDefaults.platform.create();

    public abstract int nextBits();
}
