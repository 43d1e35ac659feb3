/*
 * Reads number and string tokens, deciding from what follows a numeric prefix whether it is an
 * integer, a float or unquoted text. readNumber passes digits, an optional fraction and an
 * optional exponent, and at each possible end looks past spaces: a stop character ends the number,
 * while other text turns the whole span into a string, which is allowed only with acceptNonQuote.
 */
package unnamed;

import java.io.IOException;

public abstract class NumericTokenReader extends BaseJsonReader {
    /**
     * Offset given to the error for an unterminated quoted string; this class only reads it.
     */
    public int position;

    public NumericTokenReader(int mode) {
        super(mode);
    }

    @Override
    public void readUnquotedString(boolean[] stopChars) throws IOException {
        int i = pos;
        skipUnquoted(stopChars);
        captureTrimmedValue(i, pos);
    }

    @Override
    public Object readNumber(boolean[] stopChars) throws JsonParseError, IOException {
        int i = pos;
        read();
        skipDigits();
        boolean followedByText = false;
        char c = currentChar;
        // not fraction or exponent
        if (c != '.' && c != 'E' && c != 'e') {
            skipSpace();
            c = currentChar;
            // further non-stop characters make the token an unquoted string
            if (c >= 0 && c < '~' && !stopChars[c] && c != 26) {
                followedByText = true;
            }
            if (!followedByText) {
                captureTrimmedValue(i, pos);
                return parseNumber(text);
            }
            skipUnquoted(stopChars);
            captureTrimmedValue(i, pos);
            if (!acceptNonQuote) {
                throw new JsonParseError(pos, 1, text);
            }
            return text;
        }
        // is fraction or exponent
        if (currentChar == '.') {
            read();
            skipDigits();
        }

        c = currentChar;
        // fraction but not exponent
        if (c != 'E' && c != 'e') {
            skipSpace();
            c = currentChar;
            if (c >= 0 && c < '~' && !stopChars[c] && c != 26) {
                followedByText = true;
            }
            if (!followedByText) {
                captureTrimmedValue(i, pos);
                return extractFloat();
            }
            skipUnquoted(stopChars);
            captureTrimmedValue(i, pos);
            if (!acceptNonQuote) {
                throw new JsonParseError(pos, 1, text);
            }
            return text;
        }
        // is exponent
        buffer.append('E');
        read();
        c = currentChar;
        // exponent '+-' or 0-9
        if (c == '+' || c == '-' || (c >= '0' && c <= '9')) {
            followedByText = true;
        }
        if (!followedByText) {
            skipUnquoted(stopChars);
            captureTrimmedValue(i, pos);
            if (!acceptNonQuote) {
                throw new JsonParseError(pos, 1, text);
            }
            // A malformed exponent kept as text still goes through the leading-zero check unless
            // leading zeros are accepted.
            if (!acceptLeadingZero) {
                checkLeadingZero();
            }
            return text;
        }
        buffer.append(currentChar);
        read();
        skipDigits();
        skipSpace();
        c = currentChar;
        followedByText = false;
        if (c >= 0 && c < '~' && !stopChars[c] && c != 26) {
            followedByText = true;
        }
        if (!followedByText) {
            captureTrimmedValue(i, pos);
            return extractFloat();
        }
        skipUnquoted(stopChars);
        captureTrimmedValue(i, pos);
        if (!acceptNonQuote) {
            throw new JsonParseError(pos, 1, text);
        }
        return text;
    }

    @Override
    public void readQuotedString() throws JsonParseError, IOException {
        // A single quote that is not accepted as a delimiter is an error, or with acceptNonQuote
        // the token is read as unquoted text using stopAll.
        if (!acceptSimpleQuote && currentChar == '\'') {
            if (!acceptNonQuote) {
                throw new JsonParseError(pos, 0, Character.valueOf(currentChar));
            }
            readUnquotedString(BaseJsonReader.stopAll);
            return;
        }

        int i = indexOfQuote(currentChar, pos + 1);
        if (i == -1) {
            throw new JsonParseError(position, 3, null);
        }
        extractSubstring(pos + 1, i);
        // Without escapes the substring is the final value: control characters are checked, pos
        // moves to the closing quote and read steps past it; otherwise the escaped reader rebuilds
        // the value in the cleared buffer.
        if (text.indexOf('\\') < 0) {
            checkControlChars();
            pos = i;
            read();
            return;
        }
        buffer.clear();
        readEscapedString();
    }

    public abstract int indexOfQuote(char quote, int i);

    public void captureTrimmedValue(int start, int end) {
        extractSubstring(start, end);
        text = text.trim();
    }

    public abstract void extractSubstring(int start, int end);
}
