/*
 * Each check throws when its value is null and otherwise returns without effect, with a message
 * that names the parameter or expression passed in. The uninitialised-property helper always
 * throws an IllegalStateException.
 */
package intrinsics;

/**
 * The null checks that the compiled code calls on its parameters, expression values and
 * late-initialised properties.
 */
public final class NullChecks {

    public static void checkNotNullParameter(String name, Object value) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkNotNullExpressionValue(String expression, Object value) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    /**
     * Throws a NullPointerException with no message, unlike the two named checks above.
     */
    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void throwUninitializedPropertyAccessException(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }
}
