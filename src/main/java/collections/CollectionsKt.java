/*
 * Builds a string from an iterable's elements, with a separator, optional prefix and postfix, an
 * element limit and an optional transform.
 */
package collections;

import functions.ResultTransform;

public final class CollectionsKt {

    /** Joins every element: no limit. */
    public static String joinToString(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, ResultTransform transform) {
        return joinTo(iterable, new StringBuilder(), separator, prefix, postfix, -1, "...", transform).toString();
    }

    /** A null prefix, postfix or transform means none; a negative limit means no limit. */
    public static StringBuilder joinTo(Iterable iterable, StringBuilder builder, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, ResultTransform transform) {
        if (prefix != null) {
            builder.append(prefix);
        }
        int count = 0;
        for (Object element : iterable) {
            count++;
            if (count > 1) {
                builder.append(separator);
            }
            // The separator is appended before this check, so a cut-off list ends in the separator
            // and then truncated. For example, limit 2 over a, b, c with ", " gives "a, b, ...".
            if (limit >= 0 && count > limit) {
                break;
            }
            // Without a transform the element itself goes through StringBuilder.append(Object), so
            // a null element appends "null".
            builder.append(transform != null ? transform.invoke(element) : element);
        }
        if (limit >= 0 && count > limit) {
            builder.append(truncated);
        }
        if (postfix != null) {
            builder.append(postfix);
        }
        return builder;
    }
}
