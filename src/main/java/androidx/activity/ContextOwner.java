package androidx.activity;

/**
 * The context owner that reflect.ContextFactoryBase is built with.
 */
public final class ContextOwner {
}
