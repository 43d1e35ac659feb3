/*
 * Wraps an encoded byte array, passing it unchanged to EncodedKeyFormatSpec.
 */
package unnamed;

public class OctetStringValue2 extends EncodedKeyFormatSpec
{
	public OctetStringValue2(byte[] encoded)
	{
		super(encoded);
	}
}
