/*
 * Abstract base holding one public object identifier field, read back through getAttributes.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public abstract class BagAttributeHolder
{
    public ASN1ObjectIdentifier attributes;

    public ASN1ObjectIdentifier getAttributes()
    {
        return attributes;
    }
}
