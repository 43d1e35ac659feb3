/*
 * Encodes a sequence in DER form and caches the total byte length of its elements' DER encodings
 * in contentLength, so later length queries and encodings reuse it. encode writes the tag, the
 * length and then each element, while encodedLength and getContentLength read and fill the same
 * cache.
 */
package unnamed;

import java.io.IOException;

/**
 * A DER encoded SEQUENCE object that caches the length of its encoded contents.
 */
public class LazyDerSequence extends Asn1Sequence {
    public LazyDerSequence() {
    }

    public LazyDerSequence(ASN1Encodable obj) {
        super(obj);
    }

    public LazyDerSequence(Asn1EncodableVector v) {
        super(v);
    }

    public LazyDerSequence(ASN1Encodable[] array, boolean flag) {
        super(array, flag);
    }

    public LazyDerSequence(ASN1Encodable[] array) {
        super(array);
    }

    @Override
    public void encode(Encoders out, boolean withID) throws IOException {
        if (withID) {
            // constructed SEQUENCE tag
            out.write(48);
        }

        Encoders derOut = out.getDerSubStream();
        int size = elements.length;

        // On the first encoding of up to 16 elements, each element is converted to DER once and
        // kept in fixed, so the same objects supply both the length and the written bytes. Larger
        // or already measured sequences take the else branch instead, where getContentLength
        // converts the elements separately.
        if (contentLength < 0 && size <= 16) {
            ASN1Primitive[] fixed = new ASN1Primitive[size];
            int totalLength = 0;

            for (int i = 0; i < size; ++i) {
                fixed[i] = elements[i].toASN1Primitive().toDERObject();
                totalLength += fixed[i].encodedLength();
            }

            contentLength = totalLength;
            out.writeLength(totalLength);

            for (int i = 0; i < size; ++i) {
                derOut.writePrimitive(fixed[i], true);
            }
        } else {
            out.writeLength(getContentLength());

            for (int i = 0; i < size; ++i) {
                derOut.writePrimitive(elements[i].toASN1Primitive(), true);
            }
        }
    }

    /**
     * Minus one means not yet measured; any value from 0 up is the cached content length, so two
     * elements of 3 and 5 bytes store 8.
     */
    public int contentLength = -1;

    public final int getContentLength() throws IOException {
        if (contentLength < 0) {
            int size = elements.length;
            int totalLength = 0;

            for (int i = 0; i < size; ++i) {
                totalLength += elements[i].toASN1Primitive().toDERObject().encodedLength();
            }

            contentLength = totalLength;
        }

        return contentLength;
    }

    @Override
    public int encodedLength() throws IOException {
        int contentLength = getContentLength();
        // Adds the size of the length field and one tag byte to the content, so 8 content bytes
        // give calculateBodyLength(8) + 1 + 8.
        return StreamUtil.calculateBodyLength(contentLength) + 1 + contentLength;
    }

    @Override
    public ASN1Primitive toDERObject() {
        return this;
    }
}
