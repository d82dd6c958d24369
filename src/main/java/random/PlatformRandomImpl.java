package random;

public final class PlatformRandomImpl {
    public final RandomSource create() {
        return new RandomHolder();
    }
}
