/*
 * Declares a cipher contract. init picks the direction and parameters, processByte and
 * processBytes write output for fed input, and doFinal writes whatever remains.
 */
package unnamed;

public interface CipherEngine {
    public byte[] getOutputBytes();

    public void updateBlock(byte[] input, int offset, int length);

    public int doFinal(byte[] output, int offset) throws IllegalStateException, CodecException;

    public String getAlgorithmName();

    /**
     * getOutputSize and getUpdateOutputSize report the buffer length needed for a given input
     * length.
     */
    public int getOutputSize(int length);

    public int getUpdateOutputSize(int length);

    public void init(boolean forEncryption, CipherParams params) throws IllegalArgumentException;

    public int processByte(byte input, byte[] output, int offset) throws InputLengthException;

    public int processBytes(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws InputLengthException;
}
