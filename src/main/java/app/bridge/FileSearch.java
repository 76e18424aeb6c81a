/*
 * Lists files by glob and searches text across directory trees. collectMatches walks a directory
 * and matches each entry's path, relative to the start, against a GlobPattern built by
 * globToRegex. grepTree walks a tree and hands each file to grepFile, which records matching
 * lines. Both append to a list the caller supplies and pass that same list down as they recurse.
 * resolve turns a path into a File relative to basePath.
 */
package app.bridge;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

import intrinsics.NullChecks;
import helpers.FileHelpers;
import text.GlobPattern;
import text.StringUtilsKt;

public final class FileSearch {
    public String basePath;

    public static final void collectMatches(GlobPattern glob, ArrayList arrayList, String pattern, File file, String prefix) {
        File[] listFiles = file.listFiles();
        // listFiles is null when file is not a directory or cannot be read, which ends that
        // branch.
        if (listFiles == null) {
            return;
        }
        for (File file2 : listFiles) {
            String name = prefix.length() == 0 ? file2.getName() : prefix + "/" + file2.getName();
            NullChecks.checkNotNull(name);
            if (glob.pattern.matcher(name).matches()) {
                String absolutePath = file2.getAbsolutePath();
                NullChecks.checkNotNullExpressionValue("getAbsolutePath(...)", absolutePath);
                arrayList.add(absolutePath);
            }
            // Only descend into subdirectories when the glob can match nested paths
            if (file2.isDirectory() && (StringUtilsKt.containsText(pattern, "**") || StringUtilsKt.containsText(pattern, "/"))) {
                collectMatches(glob, arrayList, pattern, file2, name);
            }
        }
    }

    // Translates a glob pattern into a regular expression.
    public static GlobPattern globToRegex(String str) {
        // Single * and ? never cross a slash; ** may.
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < str.length()) {
            char charAt = str.charAt(i);
            if (charAt == '*') {
                int i2 = i + 1;
                if (i2 < str.length() && str.charAt(i2) == '*') {
                    sb.append(".*");
                    int i3 = i + 2;
                    i = (i3 < str.length() && str.charAt(i3) == '/') ? i + 3 : i3;
                } else {
                    sb.append("[^/]*");
                    i++;
                }
            } else if (charAt == '?') {
                sb.append("[^/]");
                i++;
            } else if (charAt == '/') {
                sb.append("/");
                i++;
            } else if (charAt == '.') {
                sb.append("\\.");
                i++;
            } else if (charAt == '{') {
                // Braces become a group and commas become alternatives, so {kt,java} turns into
                // (kt|java).
                sb.append("(");
                i++;
            } else if (charAt == '}') {
                sb.append(")");
                i++;
            } else if (charAt == ',') {
                sb.append("|");
                i++;
            } else if ("()+$|".indexOf(charAt) >= 0) {
                // Regex operators that a glob takes literally; [ ] stay a glob character class
                sb.append('\\').append(charAt);
                i++;
            } else {
                // Any other character is copied as-is, so any regex meaning it carries, such as ^
                // or a backslash, is kept.
                sb.append(str.charAt(i));
                i++;
            }
        }
        String sb2 = sb.toString();
        NullChecks.checkNotNullExpressionValue("toString(...)", sb2);
        return new GlobPattern(sb2);
    }

    /**
     * Every regular file is searched. Directories are recursed into unless their name begins with
     * a dot, while files with such names are still searched.
     */
    public static final void grepTree(Pattern pattern, ArrayList arrayList, File file) {
        File[] listFiles = file.listFiles();
        if (listFiles == null) {
            return;
        }
        for (File file2 : listFiles) {
            if (file2.isFile()) {
                grepFile(pattern, arrayList, file2);
            } else if (file2.isDirectory()) {
                String name = file2.getName();
                NullChecks.checkNotNullExpressionValue("getName(...)", name);
                // Hidden directories are skipped
                if (!StringUtilsKt.startsWithText(name, ".")) {
                    grepTree(pattern, arrayList, file2);
                }
            }
        }
    }

    public static final void grepFile(Pattern pattern, ArrayList arrayList, File file) {
        // Files larger than 1,000,000 bytes are skipped.
        if (file.isFile() && file.length() <= 1000000) {
            // Any exception ends this file's scan silently; lines already added stay in the list.
            try {
                int i = 0;
                for (Object obj : FileHelpers.readLines(file)) {
                    int i2 = i + 1;
                    // Guards the line counter against int overflow.
                    if (i < 0) {
                        throw new ArithmeticException("Index overflow has happened.");
                    }
                    String str = (String) obj;
                    // find() accepts a match anywhere in the line. Each hit is stored as
                    // path:line:text with lines counted from 1, e.g. /a/b.txt:3:foo.
                    if (pattern.matcher(str).find()) {
                        arrayList.add(file.getAbsolutePath() + ":" + i2 + ":" + str);
                    }
                    i = i2;
                }
            } catch (Exception unused) {
            }
        }
    }

    public final File resolve(String str) {
        // Paths that start with a slash are taken as absolute; others are joined to basePath.
        return StringUtilsKt.startsWithText(str, "/") ? new File(str) : new File(this.basePath, str);
    }
}
