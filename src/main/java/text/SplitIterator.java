package text;

import java.util.Iterator;
import java.util.NoSuchElementException;

import ranges.IntRange;

/**
 * Gives the IntRange of each part of the sequence's input, in order. At each position the first
 * delimiter in the list that matches there ends the part; the last part runs to the end, so an
 * input without delimiters gives one range.
 */
public final class SplitIterator implements Iterator<IntRange> {
    public final SplitSequence sequence;
    // Start of the next part; -1 once the last part was given
    public int nextStart = 0;
    /**
     * Parts given so far, counted against the sequence's limit.
     */
    public int count = 0;

    public SplitIterator(SplitSequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public boolean hasNext() {
        return nextStart >= 0;
    }

    @Override
    public IntRange next() {
        if (nextStart < 0) {
            throw new NoSuchElementException();
        }
        String input = sequence.input;
        int start = nextStart;
        count++;
        // A limit of 2 on "a,b,c" with "," gives 0..0 then 2..4: the last allowed part takes the
        // rest.
        if (sequence.limit <= 0 || count < sequence.limit) {
            for (int i = start; i < input.length(); i++) {
                for (String delimiter : sequence.delimiters) {
                    if (input.regionMatches(sequence.ignoreCase, i, delimiter, 0, delimiter.length())) {
                        nextStart = i + delimiter.length();
                        // The delimiter is left out: "a,b" gives 0..0 then 2..2.
                        return new IntRange(start, i - 1);
                    }
                }
            }
        }
        nextStart = -1;
        // An empty input still gives one range, 0..-1.
        return new IntRange(start, input.length() - 1);
    }
}
