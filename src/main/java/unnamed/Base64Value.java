/*
 * Wraps a non-null Base64 string. Equality and hashing use the text itself, so two different
 * spellings of the same bytes are unequal.
 */
package unnamed;

import java.util.Base64;

/**
 * Base64-encoded data, kept in its encoded string form.
 */
public class Base64Value {
    public final String value;

    public Base64Value(String value) {
        if (value == null) {
            throw new IllegalArgumentException("The Base64 value must not be null");
        }
        this.value = value;
    }

    public static Base64Value encode(byte[] bytes) {
        return new Base64Value(Base64.getEncoder().encodeToString(bytes));
    }

    public byte[] decode() {
        // The MIME decoder skips line breaks and any other characters outside the alphabet.
        return Base64.getMimeDecoder().decode(value);
    }

    @Override
    public boolean equals(Object o) {
        // Comparing getClass keeps a Base64Value and a Base64UrlValue with the same text unequal.
        return o != null && o.getClass() == getClass() && value.equals(((Base64Value) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
