/*
 * Converts bytes to and from Base64, in standard form with '=' padding or URL-safe form without
 * it. Every mapping between 6-bit values and characters uses branch-free arithmetic masks and
 * select rather than lookup tables. encode packs each 3 bytes into 24 bits, writes four characters
 * per group and then writes a 1- or 2-byte tail. decode accepts both alphabets, skips any byte
 * outside them, including '=', and turns each group of up to four valid characters into bytes.
 */
package unnamed;

import java.util.Arrays;

public final class Base64Codec {
    /**
     * Casts, then checks that the cast kept the value: 3,000,000,000 casts to a negative int, so
     * it throws.
     */
    public static int toIntExact(long value) {
        int result = (int) value;
        if (result == value) {
            return result;
        }
        throw new IllegalArgumentException(value + " cannot be cast to int without changing its value.");
    }

    /**
     * Example for 4 bytes: standard gives 4 * ((3 / 3) + 1) = 8, while URL-safe gives 4 + 1 + 1 =
     * 6.
     */
    public static int encodedLength(int length, boolean urlSafe) {
        if (length == 0) {
            return 0;
        }
        if (urlSafe) {
            // No padding: each leftover byte group adds one char more than its byte count.
            int fullLength = (length / 3) << 2;
            int remainder = length % 3;
            return remainder != 0 ? fullLength + remainder + 1 : fullLength;
        }
        return 4 * (((length - 1) / 3) + 1);
    }

    // 1 if a > b, else 0.
    public static int greaterThanMask(int a, int b) {
        // The long difference cannot overflow, so its bit 63 is set exactly when a > b, for any
        // two ints.
        return (int) ((long) b - a >>> 63);
    }

    // 1 if a < b, else 0.
    public static int lessThanMask(int a, int b) {
        return (int) ((long) a - b >>> 63);
    }

    // 1 if a == b, else 0.
    public static int equalsMask(int a, int b) {
        int diff = a ^ b;
        // For an int only the low five bits of a shift distance count, so >>> 63 acts as >>> 31;
        // the sign bit of ~diff & (diff - 1) is set only when diff is 0.
        return (~diff & diff - 1) >>> 63;
    }

    // Branch-free choice: ifSet when mask is 1, ifClear when mask is 0.
    public static int select(int mask, int ifSet, int ifClear) {
        // mask must be exactly 0 or 1: mask - 1 is then -1 or 0, which keeps or drops ifClear ^
        // ifSet before the final XOR.
        return ((mask - 1) & (ifClear ^ ifSet)) ^ ifSet;
    }

    public static byte[] decode(String str) {
        if (str == null || str.isEmpty()) {
            return new byte[0];
        }
        byte[] bytes = str.getBytes(Encodings.CHARSET);
        int length = bytes.length;
        // Each valid character carries 6 bits, so length * 6 / 8 bounds the output. The long
        // product avoids int overflow, and copyOf trims the buffer to what was written.
        byte[] decoded = new byte[toIntExact((length * 6L) >> 3)];
        int pos = 0;
        int out = 0;
        while (pos < bytes.length) {
            int count = 0;
            int bits = 0;
            while (count < 4 && pos < length) {
                int next = pos + 1;
                int sextet = decodeChar(bytes[pos]);
                if (sextet >= 0) {
                    // Skipped bytes leave count unchanged, and the first valid character of a
                    // group fills bits 23 to 18.
                    bits |= sextet << (18 - (count * 6));
                    count++;
                }
                pos = next;
            }
            // Four characters give three bytes, three give two and two give one; a lone character
            // gives none.
            if (count >= 2) {
                int next = out + 1;
                decoded[out] = (byte) (bits >> 16);
                if (count >= 3) {
                    out = next + 1;
                    decoded[next] = (byte) (bits >> 8);
                    if (count >= 4) {
                        decoded[out] = (byte) bits;
                        out++;
                    }
                } else {
                    out = next;
                }
            }
        }
        return Arrays.copyOf(decoded, out);
    }

    // Returns the 6-bit value of a standard or URL-safe character, or -1 for any other byte.
    public static int decodeChar(byte b) {
        // At most one class mask is 1. The ORed terms give that class's value, and the last term
        // adds -1 when no class matched. Example: 'a' (97) gives 97 - 97 + 26 = 26, and '+' and
        // '-' both give 62.
        int upper = greaterThanMask(b, 64) & lessThanMask(b, 91);
        int lower = greaterThanMask(b, 96) & lessThanMask(b, 123);
        int digit = greaterThanMask(b, 47) & lessThanMask(b, 58);
        int plusOrMinus = equalsMask(b, 45) | equalsMask(b, 43);
        int underscore = equalsMask(b, 95);
        int slashOrUnderscore = equalsMask(b, 47) | underscore;
        int letters = select(upper, b - 65 + 0, 0) | select(lower, b - 97 + 26, 0);
        return select(digit, b - 48 + 52, 0) | letters | select(plusOrMinus, 62, 0) | select(slashOrUnderscore, 63, 0) | select(upper | lower | digit | plusOrMinus | slashOrUnderscore, 0, -1);
    }

    /**
     * value must be 0 to 63. Example: 30 falls in the lower-case range and gives 30 - 26 + 97 =
     * 101, which is 'e'.
     */
    public static byte encodeStandardChar(int value) {
        int upper = lessThanMask(value, 26);
        int lower = greaterThanMask(value, 25) & lessThanMask(value, 52);
        int digit = greaterThanMask(value, 51) & lessThanMask(value, 62);
        int plus = equalsMask(value, 62);
        int slash = equalsMask(value, 63);
        int letters = select(upper, value + 0 + 65, 0) | select(lower, value - 26 + 97, 0);
        return (byte) (select(digit, value - 52 + 48, 0) | letters | select(plus, 43, 0) | select(slash, 47, 0));
    }

    /**
     * Same mapping as encodeStandardChar, except that 62 gives '-' (45) and 63 gives '_' (95).
     */
    public static byte encodeUrlSafeChar(int value) {
        int upper = lessThanMask(value, 26);
        int lower = greaterThanMask(value, 25) & lessThanMask(value, 52);
        int digit = greaterThanMask(value, 51) & lessThanMask(value, 62);
        int minus = equalsMask(value, 62);
        int underscore = equalsMask(value, 63);
        int letters = select(upper, value + 0 + 65, 0) | select(lower, value - 26 + 97, 0);
        return (byte) (select(digit, value - 52 + 48, 0) | letters | select(minus, 45, 0) | select(underscore, 95, 0));
    }

    public static String encode(byte[] data, boolean urlSafe) {
        int length;
        if (data != null) {
            length = data.length;
        } else {
            length = 0;
        }
        if (length == 0) {
            return "";
        }
        int fullLength = length / 3 * 3;
        int outLength = encodedLength(length, urlSafe);
        byte[] encoded = new byte[outLength];
        int pos = 0;
        int out = 0;
        while (pos < fullLength) {
            int bits = (data[pos] & 0xff) << 16 | (data[pos + 1] & 0xff) << 8 | data[pos + 2] & 0xff;
            pos += 3;
            if (urlSafe) {
                encoded[out++] = encodeUrlSafeChar(bits >>> 18 & 0x3f);
                encoded[out++] = encodeUrlSafeChar(bits >>> 12 & 0x3f);
                encoded[out++] = encodeUrlSafeChar(bits >>> 6 & 0x3f);
                encoded[out++] = encodeUrlSafeChar(bits & 0x3f);
            } else {
                encoded[out++] = encodeStandardChar(bits >>> 18 & 0x3f);
                encoded[out++] = encodeStandardChar(bits >>> 12 & 0x3f);
                encoded[out++] = encodeStandardChar(bits >>> 6 & 0x3f);
                encoded[out++] = encodeStandardChar(bits & 0x3f);
            }
        }
        int remaining = length - fullLength;
        if (remaining > 0) {
            // The first tail byte sits in bits 17 to 10 and the optional second in bits 9 to 2. So
            // bits >> 12 is the first byte's top 6 bits, and the unused low bits are zero.
            int first = (data[fullLength] & 0xff) << 10;
            int second = 0;
            if (remaining == 2) {
                // length becomes fullLength + 1, the index of the second tail byte; with 5 bytes,
                // data[4] is read.
                length--;
                second = (data[length] & 0xff) << 2;
            }
            int bits = first | second;
            if (urlSafe) {
                if (remaining == 2) {
                    encoded[outLength - 3] = encodeUrlSafeChar(bits >> 12);
                    encoded[outLength - 2] = encodeUrlSafeChar(bits >>> 6 & 0x3f);
                    encoded[outLength - 1] = encodeUrlSafeChar(bits & 0x3f);
                } else {
                    encoded[outLength - 2] = encodeUrlSafeChar(bits >> 12);
                    encoded[outLength - 1] = encodeUrlSafeChar(bits >>> 6 & 0x3f);
                }
            } else {
                // Standard output always fills the last four slots and writes 61 ('=') for each
                // missing character.
                encoded[outLength - 4] = encodeStandardChar(bits >> 12);
                encoded[outLength - 3] = encodeStandardChar(bits >>> 6 & 0x3f);
                encoded[outLength - 2] = remaining == 2 ? encodeStandardChar(bits & 0x3f) : (byte) 61;
                encoded[outLength - 1] = 61;
            }
        }
        return new String(encoded, Encodings.CHARSET);
    }
}
