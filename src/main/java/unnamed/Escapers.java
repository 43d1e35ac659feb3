/*
 * Supplies JSON formatting policies. Escaper predicates decide whether a name or value must be
 * quoted, and EscapeWriter instances append a string's escaped contents to an Appendable. Both
 * writers share one escape routine and differ only in how they write '/'. Neither predicate asks
 * for quotes on a null string.
 */
package unnamed;

import java.io.IOException;

/**
 * Rules for when a JSON name or value must be quoted, and writers that escape string contents.
 */
public final class Escapers {

    /**
     * Returns true when s must be quoted and escaped rather than written bare.
     */
    public interface Escaper {
        boolean needsEscape(String s);
    }

    public interface EscapeWriter {
        void write(String s, Appendable out);
    }

    /**
     * Every string gets quotes and escaping.
     */
    public static final Escaper NO_ESCAPER = s -> true;

    /**
     * Bare output only for plain words: not empty, no outer spaces, no leading digit or minus,
     * no JSON punctuation, control or non-ASCII characters, and not true/false/null.
     */
    public static final Escaper STANDARD_ESCAPER = s -> {
        if (s == null) {
            return false;
        }
        // Empty strings and strings with leading or trailing whitespace are quoted, since bare
        // output would lose them.
        if (s.isEmpty() || !s.trim().equals(s)) {
            return true;
        }
        char first = s.charAt(0);
        // A leading digit or minus would read back as a number, so "42abc" and "-x" are quoted.
        if ((first >= '0' && first <= '9') || first == '-') {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Space, control characters, DEL and anything above it, and JSON punctuation all force
            // quotes. For example, "a b" passes the trim check but is caught here by its inner
            // space.
            if (c <= ' ' || c >= 0x7F || "[]{},:\"\\/'".indexOf(c) >= 0) {
                return true;
            }
        }
        // Keywords are checked only after every other test passes; a bare "true" would read back
        // as a boolean.
        return s.equals("true") || s.equals("false") || s.equals("null");
    };

    /**
     * Bare output only for identifiers made of ASCII letters, digits and '_' that start with a
     * letter or '_' and are not keywords.
     */
    public static final Escaper ESCAPE_ALL = s -> {
        if (s == null) {
            return false;
        }
        if (s.isEmpty()) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // In this check, letter also covers '_'.
            boolean letter = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_';
            // A digit is allowed only after the first position, so "a1" stays bare and "1a" is
            // quoted. Any other character, such as '-', forces quotes.
            if (!letter && !(i > 0 && c >= '0' && c <= '9')) {
                return true;
            }
        }
        // Identifiers that spell a JSON keyword are still quoted.
        return s.equals("true") || s.equals("false") || s.equals("null");
    };

    /**
     * JSON escaping that also escapes '/', so the output is safe inside HTML script blocks.
     */
    public static final EscapeWriter QUOTED_STRING_ESCAPER = (s, out) -> escape(s, out, true);

    /**
     * JSON escaping of quotes, backslashes and control characters.
     */
    public static final EscapeWriter PLAIN_STRING_ESCAPER = (s, out) -> escape(s, out, false);

    private static void escape(String s, Appendable out, boolean escapeSlash) {
        try {
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"':
                        out.append("\\\"");
                        break;
                    case '\\':
                        out.append("\\\\");
                        break;
                    case '\b':
                        out.append("\\b");
                        break;
                    case '\f':
                        out.append("\\f");
                        break;
                    case '\n':
                        out.append("\\n");
                        break;
                    case '\r':
                        out.append("\\r");
                        break;
                    case '\t':
                        out.append("\\t");
                        break;
                    case '/':
                        // Both policies write a slash, escaped or bare.
                        out.append(escapeSlash ? "\\/" : "/");
                        break;
                    default:
                        if (c < ' ' || (c >= 0x7F && c <= 0x9F) || (c >= 0x2000 && c <= 0x20FF)) {
                            // Works per UTF-16 char, so surrogate pairs fall through to the raw
                            // append.
                            out.append(String.format("\\u%04X", (int) c));
                        } else {
                            out.append(c);
                        }
                }
            }
        } catch (IOException e) {
            // Appendable.append declares IOException; it is rethrown unchecked so the EscapeWriter
            // interface needs no throws clause.
            throw new RuntimeException("Impossible Exception", e);
        }
    }
}
