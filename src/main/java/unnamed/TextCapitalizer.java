package unnamed;

public class TextCapitalizer {
    /**
     * <p>Converts the first character of each whitespace separated word into
     * title case, leaving the rest of the characters as-is.</p>
     *
     * @param str the String to capitalize
     * @return the capitalized String
     */
    public static String capitalize(String str) {
        return capitalizeWords(str, null);
    }

    /**
     * A null delimiters array means any whitespace counts as a delimiter. An empty array returns
     * str unchanged. Only first letters change, so "hELLO wORLD" becomes "HELLO WORLD". Runs of
     * delimiters keep the next letter marked for capitalizing.
     */
    public static String capitalizeWords(String str, char... delimiters) {
        int delimLen = delimiters == null ? -1 : delimiters.length;
        if (StringPadUtils.isEmpty(str) || delimLen == 0) {
            return str;
        }
        char[] buffer = str.toCharArray();
        boolean capitalizeNext = true;
        for (int i = 0; i < buffer.length; i++) {
            char ch = buffer[i];
            if (isDelimiter(ch, delimiters)) {
                capitalizeNext = true;
            } else if (capitalizeNext) {
                // Title case differs from upper case for a few characters, for example 'ǆ' becomes
                // 'ǅ' rather than 'Ǆ'.
                buffer[i] = Character.toTitleCase(ch);
                capitalizeNext = false;
            }
        }
        return new String(buffer);
    }

    /**
     * <p>Is the character a delimiter.</p>
     *
     * @param ch the character to check
     * @param delimiters the delimiters, whitespace if null
     * @return true if it is a delimiter
     */
    public static boolean isDelimiter(char ch, char[] delimiters) {
        if (delimiters == null) {
            return Character.isWhitespace(ch);
        }
        for (char delimiter : delimiters) {
            if (ch == delimiter) {
                return true;
            }
        }
        return false;
    }
}
