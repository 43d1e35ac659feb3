package unnamed;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * Stores attribute values by key.
 */
public interface BagAttributeCarrier
{
    void setBagAttribute(ASN1ObjectIdentifier oid, ASN1Encodable attribute);

    ASN1Encodable getBagAttribute(ASN1ObjectIdentifier oid);

    /**
     * Enumerates the ASN1ObjectIdentifier keys used with setBagAttribute.
     */
    Enumeration getBagAttributeKeys();
}
