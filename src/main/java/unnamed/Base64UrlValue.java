/*
 * decode uses the URL-safe decoder, which accepts input with or without = padding. The inherited
 * static encode returns a plain Base64Value.
 */
package unnamed;

import java.util.Base64;

/**
 * Base64URL-encoded data (URL-safe alphabet, no padding), kept in its encoded string form.
 */
public class Base64UrlValue extends Base64Value {
    public Base64UrlValue(String value) {
        super(value);
    }

    @Override
    public byte[] decode() {
        return Base64.getUrlDecoder().decode(value);
    }
}
