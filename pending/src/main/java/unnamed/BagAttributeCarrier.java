package unnamed;

import java.util.Enumeration;

/**
 * Stores attribute values by key.
 */
public interface BagAttributeCarrier
{
    void setBagAttribute(IntegerValue oid, EncodableValue attribute);

    EncodableValue getBagAttribute(IntegerValue oid);

    /**
     * Enumerates the IntegerValue keys used with setBagAttribute.
     */
    Enumeration getBagAttributeKeys();
}
