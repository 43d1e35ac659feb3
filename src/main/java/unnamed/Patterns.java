/*
 * Holds precompiled patterns and provides sanitize. sanitize returns the input only when the whole
 * string matches; a mismatch or null gives an empty string.
 */
package unnamed;

import java.util.regex.Pattern;

public final class Patterns {
    /**
     * The star allows zero characters, so an empty string passes.
     */
    public static final Pattern tokenPattern = Pattern.compile("[0-9a-zA-Z+-]*");
    public static final Pattern tokenPatternAlias = tokenPattern;
    public static final Pattern tokenPatternCopy;
    public static final Pattern codePattern;

    public static String sanitize(String str, Pattern pattern) {
        if (str == null) {
            return "";
        }
        return !pattern.matcher(str).matches() ? "" : str;
    }

    static {
        Pattern pattern = tokenPatternAlias;
        tokenPatternCopy = pattern;
        codePattern = Pattern.compile("[A-Z0-9]{12}");
    }
}
