package unnamed;

/**
 * Base for types that expose their attributes value through getAttributes().
 */
public abstract class BagAttributeHolder
{
    /**
     * Public and null until assigned; the getter returns it as is.
     */
    public IntegerValue attributes;

    public IntegerValue getAttributes()
    {
        return attributes;
    }
}
