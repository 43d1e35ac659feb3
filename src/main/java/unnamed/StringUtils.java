package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String checks used from Java. The overloads ending in (int mask, Object marker) keep the
 * shape of Kotlin's default-argument calls; a set mask bit means ignoreCase took its default,
 * false, which is also the value those callers pass. A null receiver never matches.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean equalsIgnoreCase(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            return a == b;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        if (text == null || other == null) {
            return false;
        }
        if (ignoreCase) {
            return text.toString().toLowerCase().contains(other.toString().toLowerCase());
        }
        return text.toString().contains(other);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase, int mask, Object marker) {
        return contains(text, other, ignoreCase);
    }

    public static boolean containsText(CharSequence text, CharSequence other, boolean ignoreCase, int mask, Object marker) {
        return contains(text, other, ignoreCase);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase, int mask, Object marker) {
        if (text == null || prefix == null) {
            return false;
        }
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    /** True when text ends with suffix, e.g. a URL ending in "gif". */
    public static boolean matchText(String text, String suffix, boolean ignoreCase, int mask, Object marker) {
        if (text == null || suffix == null) {
            return false;
        }
        return text.regionMatches(ignoreCase, text.length() - suffix.length(), suffix, 0, suffix.length());
    }

    /** Replaces every occurrence of oldValue. */
    public static String replaceText(String text, String oldValue, String newValue, boolean ignoreCase, int mask, Object marker) {
        if (text == null) {
            return null;
        }
        if (!ignoreCase) {
            return text.replace(oldValue, newValue);
        }
        return Pattern.compile(Pattern.quote(oldValue), Pattern.CASE_INSENSITIVE)
                .matcher(text).replaceAll(Matcher.quoteReplacement(newValue));
    }

    /** Replaces the first occurrence of oldValue only. */
    public static String replaceFirstText(String text, String oldValue, String newValue, boolean ignoreCase, int mask, Object marker) {
        if (text == null) {
            return null;
        }
        int flags = ignoreCase ? Pattern.CASE_INSENSITIVE : 0;
        return Pattern.compile(Pattern.quote(oldValue), flags)
                .matcher(text).replaceFirst(Matcher.quoteReplacement(newValue));
    }
}
