package core;

/** The value a transform returns when it has nothing to give back. */
public final class KotlinUnit {
    /**
     * The one instance; compare against it by identity.
     */
    public static final KotlinUnit INSTANCE = new KotlinUnit();
}
