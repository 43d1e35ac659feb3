/*
 * Contract for one stage of a byte codec: init sets the direction and config, and transform maps a
 * slice of an array to new bytes.
 */
package unnamed;

public interface CodecStage {

    void init(final boolean encode, final CodecConfig config);

    // Transform a block of bytes
    byte[] transform(final byte[] in, final int inOff, final int inLen) throws CodecException;

    int getOutputSize();

    int getBlockSize();

}
