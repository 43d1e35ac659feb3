package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.security.Signature;
import java.security.SignatureException;

/**
 * Adapts a {@link Signature} object as an {@link OutputStream} so the signature object can be
 * passed to a method that outputs to a stream.
 *
 * <pre>
 * Signature signer = ...
 * SignatureOutputStream signerOut = new SignatureOutputStream(signer);
 *
 * // pass the "mocked" stream to get the data we need to sign
 * data.writeTo(signerOut);
 *
 * signerOut.flush();
 * signerOut.close();
 *
 * byte[] signatureBytes = signer.sign();
 * </pre>
 */
public class SignatureOutputStream extends OutputStream {
  /**
   * Every write updates this Signature. The stream holds no buffer, so flush and close do nothing.
   */
  public Signature sig;

  /**
   * Constructs an OutputStream that writes each byte output to the signature
   * object using {@link Signature#update(byte)}.
   *
   * @param sig the Signature to update
   */
  public SignatureOutputStream(Signature sig) {
    this.sig = sig;
  }

  /**
   * Writes the byte to the signature object using {@link Signature#update(byte)}
   * instead of actually writing to an output stream.
   */
  @Override
  public void write(int value) throws IOException {
    try {
      sig.update((byte)value);
    } catch (SignatureException e) {
      // The message is kept but the cause chain is dropped. A SignatureException usually means the
      // signature was not initialised.
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Writes each byte of the array to the signature object using {@link Signature#update(byte[])}
   * instead of actually writing to an output stream.
   */
  @Override
  public void write(byte[] bytes) throws IOException {

    try {
      sig.update(bytes);
    } catch (SignatureException e) {
      throw new IOException(e.getMessage());
    }

  }

  /**
   * Writes the given range of bytes to the signature object using {@link Signature#update(byte[], int, int)}
   * instead of actually writing to an output stream.
   */
  @Override
  public void write(byte[] bytes, int offset, int length) throws IOException {

    try {
      sig.update(bytes, offset, length);
    } catch (SignatureException e) {
      throw new IOException(e.getMessage());
    }
  }

}
