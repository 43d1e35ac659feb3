/*
 * Abstract base class: subclasses fill P, n and s in init from the key and IV.
 */
package unnamed;

/**
 * VMPC-style stream cipher state: the permutation P and the registers n and s, set up by init.
 */
public abstract class CipherBase {
    public byte[] P;
    public byte n;
    public byte s;

    public abstract void init(byte[] key, byte[] iv);

    public abstract String getAlgorithmName();
}
