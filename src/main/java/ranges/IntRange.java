package ranges;

/** The ints first..last, both included; last is first - 1 when empty. */
public final class IntRange extends IntProgression {

    /**
     * new IntRange(2, 4) is 2, 3, 4; new IntRange(0, -1) is empty.
     */
    public IntRange(int first, int last) {
        super(first, last);
    }
}
