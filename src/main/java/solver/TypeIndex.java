package solver;

public final class TypeIndex {

    /** The switch index of anchor type 1..9; -1 for any other type. */
    public static int of(int type) {
        // of(1) is 0, of(9) is 8, of(0) is -1.
        return type >= 1 && type <= 9 ? type - 1 : -1;
    }
}
