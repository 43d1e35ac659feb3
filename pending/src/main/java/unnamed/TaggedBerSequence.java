/*
 * Builds an application-tagged, constructed ASN.1 object whose content is the BER encodings of a
 * vector's elements joined together. The content is computed once in the constructor, and encode
 * writes it out.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TaggedBerSequence extends ApplicationTagged {
    public TaggedBerSequence(int i, Asn1EncodableVector asn1EncodableVector) {
        super(true, i, encodeObjects(asn1EncodableVector));
    }

    /**
     * Elements are written in vector order. An IOException from any element aborts the whole
     * encoding as a MalformedObjectException, so no partial result is returned.
     */
    public static byte[] encodeObjects(Asn1EncodableVector asn1EncodableVector) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int i = 0;
        while (i != asn1EncodableVector.size()) {
            try {
                byteArrayOutputStream.write(((EncodableObject) asn1EncodableVector.get(i)).encodeToBytes("BER"));
                i++;
            } catch (IOException e) {
                throw new MalformedObjectException("malformed object: " + e, e);
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * The constructed flag chooses between the two tag-class values, and the stored octets are
     * written unchanged.
     */
    @Override
    public void encode(Encoders encoders, boolean flag) throws IOException {
        // 96 = application | constructed, 64 = application
        encoders.writeTagged(flag, this.constructed ? 96 : 64, this.tag, this.octets);
    }
}
