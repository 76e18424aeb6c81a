/*
 * Holds the input text, delimiter strings, case flag and part limit just as the constructor gets
 * them; it checks nothing and does no splitting.
 */
package text;

/** The input and delimiters that a SplitIterator walks. */
public final class SplitSequence {
    public final String input;
    public final String[] delimiters;
    public final boolean ignoreCase;
    public final int limit;

    public SplitSequence(String input, String[] delimiters, boolean ignoreCase, int limit) {
        this.input = input;
        this.delimiters = delimiters;
        this.ignoreCase = ignoreCase;
        this.limit = limit;
    }
}
