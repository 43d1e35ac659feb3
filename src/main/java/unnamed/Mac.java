/*
 * The calls must come in order: init first, then updates, then doFinal. The out array needs
 * getMacSize bytes free from outOff.
 */
package unnamed;

/**
 * Message authentication code: init with a key, feed bytes, then doFinal writes the tag.
 */
public interface Mac {
    void init(CodecConfig params);

    String getAlgorithmName();

    int getMacSize();

    void update(byte in);

    void update(byte[] in, int inOff, int len);

    int doFinal(byte[] out, int outOff);

    void reset();
}
