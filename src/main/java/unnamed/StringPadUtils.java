package unnamed;

/** The few string helpers that DurationFormatter, TextCapitalizer and PaxItemRowView use. */
public final class StringPadUtils {

    private StringPadUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /** Pads str on the left with padChar up to size characters; longer input is returned as is. */
    public static String leftPad(String str, int size, char padChar) {
        if (str == null) {
            return null;
        }
        int pads = size - str.length();
        if (pads <= 0) {
            return str;
        }
        return repeat(String.valueOf(padChar), pads) + str;
    }

    public static String repeat(String str, int count) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length() * Math.max(count, 0));
        for (int i = 0; i < count; i++) {
            sb.append(str);
        }
        return sb.toString();
    }

    /** Joins the elements' string forms with separator; null elements become empty strings. */
    public static String join(Iterable<?> items, String separator) {
        if (items == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                sb.append(separator);
            }
            if (item != null) {
                sb.append(item);
            }
            first = false;
        }
        return sb.toString();
    }
}
