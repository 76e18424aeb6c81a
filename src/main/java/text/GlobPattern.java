package text;

import java.util.regex.Pattern;

/** A glob turned into a regular expression, compiled. */
public final class GlobPattern {
    public final Pattern pattern;

    public GlobPattern(String regex) {
        // A malformed regex throws PatternSyntaxException here, at construction.
        this.pattern = Pattern.compile(regex);
    }
}
