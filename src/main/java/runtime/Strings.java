/*
 * Names anchor types and concatenates strings. typeName maps 1..9 onto TYPE_NAMES, so 2 gives
 * "LEFT", and any other int becomes its decimal text.
 */
package runtime;

public final class Strings {
    // Anchor types 1..9
    public static final String[] TYPE_NAMES = {"NONE", "LEFT", "TOP", "RIGHT", "BOTTOM", "BASELINE", "CENTER", "CENTER_X", "CENTER_Y"};

    public static String typeName(int type) {
        return type >= 1 && type <= 9 ? TYPE_NAMES[type - 1] : String.valueOf(type);
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
