package random;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

public final class RandomHolder extends RandomProvider {
    public final ImplStorage implStorage = new ImplStorage();

    @Override
    public final Random getRandom() {
        Object obj = this.implStorage.get();
        Intrinsics.checkNotNullExpressionValue(obj, "implStorage.get()");
        return (Random) obj;
    }
}
