package text;

public final class StringUtilsKt {

    public static String replace(String str, String oldValue, String newValue) {
        return str.replace(oldValue, newValue);
    }

    public static boolean containsText(String str, String other) {
        return str.contains(other);
    }

    public static boolean startsWithText(String str, String prefix) {
        return str.startsWith(prefix);
    }

    /** The ranges of the parts of input between the delimiters; limit 0 means no limit. */
    public static SplitSequence rangesDelimitedBy(CharSequence input, String[] delimiters, boolean ignoreCase, int limit) {
        // No splitting happens here: the input becomes a String and is stored with the delimiters,
        // ignoreCase and limit unchecked.
        return new SplitSequence(input.toString(), delimiters, ignoreCase, limit);
    }
}
