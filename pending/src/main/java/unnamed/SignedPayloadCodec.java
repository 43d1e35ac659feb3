package unnamed;

/**
 * Turns a header and four encoded parts into raw bytes.
 */
public interface SignedPayloadCodec extends CryptoProvider {

    /**
     * @param payload   the header.
     * @param footer    the first encoded part.
     * @param header    the second encoded part.
     * @param transId   the third encoded part.
     * @param encrypted the fourth encoded part.
     * @return the resulting bytes
     * @throws CodecException
     */
    byte[] transform(EncryptionHeader payload, EncodedPart footer, EncodedPart header,
                     EncodedPart transId, EncodedPart encrypted) throws CodecException;
}
