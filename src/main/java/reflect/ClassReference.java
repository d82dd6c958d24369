package reflect;

import kotlin.jvm.internal.Intrinsics;

public final class ClassReference implements KClassBase {
    public final Class<?> jClass;

    public ClassReference(Class<?> jClass) {
        Intrinsics.checkNotNullParameter(jClass, "jClass");
        this.jClass = jClass;
    }

    @Override
    public final Class getJClass() {
        return this.jClass;
    }

    @Override
    public final boolean equals(Object other) {
        boolean result = false;
        if (other instanceof ClassReference) {
            Class jClass = ((ClassReference) other).jClass;
            if (Intrinsics.areEqual(this.jClass, jClass)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        return this.jClass.hashCode();
    }

    @Override
    public final String toString() {
        String str = this.jClass.toString();
        return str + " (Kotlin reflection is not available)";
    }
}
