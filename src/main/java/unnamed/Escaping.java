/*
 * Writes a string's escaped contents through the given JsonFormat's own escaper and does nothing
 * for null.
 */
package unnamed;

public final class Escaping {
    /**
     * Writes s escaped the way format escapes string contents; a null string writes nothing.
     */
    public static void escape(String s, Appendable out, JsonFormat format) {
        if (s == null) {
            return;
        }
        format.writeEscaped(s, out);
    }
}
