package unnamed;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.util.Encodable;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base for encodable objects; equality and hashing are both taken from the primitive returned by
 * toASN1Primitive().
 */
public abstract class EncodableObject
    implements ASN1Encodable, Encodable
{
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        // Matches any ASN1Encodable, not just subclasses, so two different classes compare equal
        // when their primitives match.
        if (!(obj instanceof ASN1Encodable))
        {
            return false;
        }

        ASN1Encodable other = (ASN1Encodable)obj;

        return toASN1Primitive().equals(other.toASN1Primitive());
    }

    /**
     * @return the underlying primitive type.
     */
    @Override
    public abstract ASN1Primitive toASN1Primitive();

    @Override
    public int hashCode()
    {
        // Must agree with equals, so it hashes the same primitive that equals compares.
        return toASN1Primitive().hashCode();
    }

    public byte[] encodeToBytes(String encoding)
        throws IOException
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        // Writes with the named encoding, which may differ from the default one used by
        // getEncoded.
        writeToWithEncoding(bOut, encoding);

        return bOut.toByteArray();
    }

    public void writeTo(OutputStream out)
        throws IOException
    {
        ASN1OutputStream.create(out).writeObject(this);
    }

    public void writeToWithEncoding(OutputStream out, String encoding)
        throws IOException
    {
        ASN1OutputStream.create(out, encoding).writeObject(this);
    }

    /**
     * Return the encoding of the object as written by {@link #writeTo(OutputStream)}.
     *
     * @return the encoded bytes.
     * @throws IOException On encoding error
     */
    @Override
    public byte[] getEncoded()
        throws IOException
    {
        // Produces the same bytes that writeTo would send to a stream.
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        writeTo(bOut);

        return bOut.toByteArray();
    }

}
