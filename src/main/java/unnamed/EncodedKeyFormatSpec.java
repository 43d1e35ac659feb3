/*
 * Encoded key spec whose format is taken from the first byte: 0x30 gives ASN.1, 'o' gives OpenSSH,
 * and any other byte is rejected.
 */
package unnamed;

import java.security.spec.EncodedKeySpec;

public class EncodedKeyFormatSpec
    extends EncodedKeySpec
{
    public final String format;

    public EncodedKeyFormatSpec(byte[] encodedKey)
    {
        super(encodedKey);

        // An empty array fails here with an index error.
        if (encodedKey[0] == 0x30)
        {
            format = "ASN.1";
        }
        else if (encodedKey[0] == 'o')
        {
            format = "OpenSSH";
        }
        else
        {
            throw new IllegalArgumentException("unknown byte encoding");
        }
    }

    @Override
    public String getFormat() {
        return format;
    }
}
