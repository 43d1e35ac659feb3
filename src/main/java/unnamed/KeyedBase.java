/*
 * Plain holder of a key, an IV and a position into that IV; the arrays are stored as passed.
 */
package unnamed;

public class KeyedBase {
    public byte[] key;
    public byte[] iv;
    public int ivPosition;

    public KeyedBase(byte[] key, byte[] iv, int ivPosition) {
        this.key = key;
        this.iv = iv;
        this.ivPosition = ivPosition;
    }
}
