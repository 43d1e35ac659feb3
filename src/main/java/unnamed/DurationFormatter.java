/*
 * Formats a millisecond duration as text through a pattern such as "HH:mm:ss.SSS". parseTokens
 * splits the pattern into FormatToken runs, formatDurationWithOptions divides the duration into
 * days, hours, minutes and seconds only for the units the pattern names, and formatTokens writes
 * each run out, padding numbers with zeros when asked. Field tokens are matched against the static
 * constants by reference, so each must hold one of those exact objects. Years and months are never
 * computed and always print as 0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DurationFormatter {

    /**
     * Typed as Object and compared with ==, so only these instances mark field tokens; a different
     * String with the same text would not match.
     */
    public static final Object yearToken = "y";
    public static final Object monthToken = "M";
    public static final Object dayToken = "d";
    public static final Object hourToken = "H";
    public static final Object minuteToken = "m";
    public static final Object secondToken = "s";
    public static final Object millisecondToken = "S";

    /**
     * Literal runs, held as StringBuilder, are copied as is and leave lastOutputSeconds unchanged,
     * so in "ss.SSS" the dot does not break the seconds-then-milliseconds link. Each field prints
     * through formatField with its run length as the width.
     */
    public static String formatTokens(FormatToken[] tokens, long years, long months, long days, long hours, long minutes, long seconds, long millis, boolean padWithZeros) {
        StringBuilder buffer = new StringBuilder();
        boolean lastOutputSeconds = false;
        for (DurationFormatter.FormatToken token : tokens) {
            Object value = token.getValue();
            int count = token.getCount();

            if (value instanceof StringBuilder) {
                buffer.append(value.toString());
            } else {
                if (value == yearToken) {
                    lastOutputSeconds = false;
                    buffer.append(formatField(years, padWithZeros, count));

                } else if (value == monthToken) {
                    lastOutputSeconds = false;
                    buffer.append(formatField(months, padWithZeros, count));

                } else if (value == dayToken) {
                    lastOutputSeconds = false;
                    buffer.append(formatField(days, padWithZeros, count));

                } else if (value == hourToken) {
                    lastOutputSeconds = false;
                    buffer.append(formatField(hours, padWithZeros, count));

                } else if (value == minuteToken) {
                    lastOutputSeconds = false;
                    buffer.append(formatField(minutes, padWithZeros, count));

                } else if (value == secondToken) {
                    lastOutputSeconds = true;
                    buffer.append(formatField(seconds, padWithZeros, count));

                } else if (value == millisecondToken) {
                    if (lastOutputSeconds) {
                        // Milliseconds right after seconds are always padded to at least three digits
                        int minplaces = padWithZeros
                                ? Math.max(3, count)
                                : 3;
                        // With padding off the width is exactly 3, so 5 ms after seconds in "s.S"
                        // prints "005" rather than "5".
                        buffer.append(formatField(millis, true, minplaces));
                    } else {
                        buffer.append(formatField(millis, padWithZeros, count));
                    }
                    lastOutputSeconds = false;
                }
            }
        }
        return buffer.toString();
    }

    public static String formatDuration(long durationMillis, String format) {
        return formatDurationWithOptions(durationMillis, format, true);
    }

    public static String formatDurationWithOptions(long durationMillis, String format, boolean padWithZeros) {
		// Years and months stay 0; time that would belong to them is left in the smaller units.
		final long y = 0;
		final long M = 0;
		long remainder = durationMillis;
		ArgumentChecks.checkRange(0,Long.MAX_VALUE, durationMillis, "durationMillis must not be negative");

		FormatToken[] tokens = parseTokens(format);

		long d = 0;
		// Each unit takes whole multiples of what the larger units left and is skipped when
		// absent, so its share passes down: 90061001 ms with "H:mm:ss.SSS" has no d, giving H 25,
		// m 1, s 1 and 1 ms left, printed as "25:01:01.001".
		if (FormatToken.containsToken(tokens, dayToken)) {
			d = remainder / (60 * 60 * 1000 * 24);
			remainder = remainder - (d * 60 * 60 * 1000 * 24);
		}

		long H = 0;
		if (FormatToken.containsToken(tokens, hourToken)) {
			H = remainder / (60 * 60 * 1000);
			remainder = remainder - (H * 60 * 60 * 1000);
		}

		long m = 0;
		if (FormatToken.containsToken(tokens, minuteToken)) {
			m = remainder / (60 * 1000);
			remainder = remainder - (m * 60 * 1000);
		}

		long s = 0;
		if (FormatToken.containsToken(tokens, secondToken)) {
			s = remainder / 1000;
			remainder = remainder - (s * 1000);
		}

		// Whatever the named units leave goes out as milliseconds, so a pattern of just "S" prints
		// the whole duration in ms.
		return formatTokens(tokens, y, M, d, H, m, s, remainder, padWithZeros);
	}

    public static FormatToken[] parseTokens(String format) {
        List<FormatToken> list = new ArrayList<FormatToken>(format.length());
        boolean inLiteral = false;
        // Text run currently being collected; it is also held by a token in the list
        StringBuilder buffer = null;
        FormatToken previous = null;
        for (int i = 0; i < format.length(); i++) {
            char ch = format.charAt(i);
            // Inside quotes every character, letters included, joins the open literal and only a
            // quote ends it, so "'d'" prints the letter d.
            if (inLiteral && ch != '\'') {
                buffer.append(ch);

            } else {
                Object value = null;
                switch (ch) {

                    case '\'':
                        // A closing quote clears buffer so later text starts a new literal token;
                        // "''" leaves an empty literal and prints nothing, as there is no escaped
                        // quote.
                        if (inLiteral) {
                            buffer = null;
                            inLiteral = false;
                        } else {
                            buffer = new StringBuilder();
                            list.add(new FormatToken(buffer));
                            inLiteral = true;
                        }
                        break;

                    case 'y':
                        value = yearToken;
                        break;
                    case 'M':
                        value = monthToken;
                        break;
                    case 'd':
                        value = dayToken;
                        break;
                    case 'H':
                        value = hourToken;
                        break;
                    case 'm':
                        value = minuteToken;
                        break;
                    case 's':
                        value = secondToken;
                        break;
                    case 'S':
                        value = millisecondToken;
                        break;
                    default:
                        // Unquoted characters that are not unit letters join the current literal,
                        // or start one after a field token or a closed quote.
                        if (buffer == null) {
                            buffer = new StringBuilder();
                            list.add(new FormatToken(buffer));
                        }
                        buffer.append(ch);
                }

                if (value != null) {
                    // Repeats of one letter lengthen a single token: "HH" gives one hour token
                    // with count 2, which later sets the padding width to 2.
                    if (previous != null && previous.getValue() == value) {
                        previous.increment();
                    } else {
                        FormatToken token = new FormatToken(value);
                        list.add(token);
                        previous = token;
                    }
                    // Clearing buffer makes any literal after this field start its own token
                    // instead of extending an earlier one.
                    buffer = null;
                }
            }
        }
        if (inLiteral) {
            // A quoted literal was opened but never closed
            throw new IllegalArgumentException("Unmatched quote in format: " + format);
        }
        return list.toArray(new FormatToken[list.size()]);
    }

    /**
     * With padding the digits go to StringPadUtils.leftPad with count as the width and '0' as the
     * fill, so 5 with count 2 becomes "05"; without padding count is ignored.
     */
    public static String formatField(long value, boolean padWithZeros, int count) {
        String string = Long.toString(value);
        if (padWithZeros) {
            string = StringPadUtils.leftPad(string, count, '0');
        }
        return string;
    }

    public static class FormatToken {

        /**
         * Linear scan by reference; formatDurationWithOptions calls it once per unit to decide
         * whether to split that unit off.
         */
        public static boolean containsToken(FormatToken[] tokens, Object token) {
            for (FormatToken t : tokens) {
                if (t.getValue() == token) {
                    return true;
                }
            }
            return false;
        }

        public final Object value;
        public int count;

        public FormatToken(Object value) {
            this.value = value;
            this.count = 1;
        }

        public int getCount() {
            return count;
        }

        public Object getValue() {
            return value;
        }

        public void increment() {
            count++;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof FormatToken) {
                FormatToken other = (FormatToken) obj;
                // Tokens differ when their value classes or run lengths differ; literals then
                // compare by text, since StringBuilder has no content-based equals, and unit
                // tokens by reference.
                if (value.getClass() != other.value.getClass() ||
                        count != other.count) {
                    return false;
                }
                if (value instanceof StringBuilder) {
                    return value.toString().equals(other.value.toString());
                } else if (value instanceof Number) {
                    return value.equals(other.value);
                } else {
                    return value == other.value;
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }

        @Override
        public String toString() {
            // Rebuilds the pattern text of the run, so an hour token with count 2 gives "HH" and a
            // literal prints its text once.
            return StringPadUtils.repeat(value.toString(), count);
        }
    }

}
