/*
 * Signs and verifies messages DSA-style over a prime field. init stores the key: a private key for
 * signing and a public key for verifying. It keeps a random source only when signing with a
 * non-deterministic nonce generator. sign reduces the message below the order, draws k and returns
 * r = g^(k + blinding) mod p mod q and s = k^-1(m + x r) mod q. verifySignature recomputes g^(m/s)
 * y^(r/s) mod p mod q and compares it with r. init must run before sign or verifySignature,
 * because both dereference keyParameters.
 */
package unnamed;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * DSA style signer.
 */
public class ElGamalSigner
    implements OrderedSigner
{
    /**
     * Supplies k for each signature; its isDeterministic flag decides both how sign seeds it and
     * whether init keeps a random source.
     */
    public final NonceGenerator kCalculator;

    /**
     * After init this holds a DsaPrivateKey for signing or a DsaPublicKey for verifying; sign and
     * verifySignature cast it accordingly, so calling the other operation throws
     * ClassCastException.
     */
    public DsaKeyParams keyParameters;
    public SecureRandom random;

    /**
     * Default signer - creates instance based on standard K calculator
     */
    public ElGamalSigner()
    {
        this.kCalculator = new RandomNonceGenerator();
    }

    /**
     * Signer - creates instance based on the given K calculator
     *
     * @param calculator An implementation providing the DSA style 'K' value
     */
    public ElGamalSigner(NonceGenerator calculator)
    {
        this.kCalculator = calculator;
    }

    @Override
    public boolean verifySignature(byte[] message, BigInteger r, BigInteger s)
    {
        DsaDomainParams params = keyParameters.getParameters();
        BigInteger  order = params.getOrder(),
                    m = calculateMessageValue(order, message);

        // Rejects r or s outside 1..order-1 before any inverse is taken, so a zero s never reaches
        // modInverseVar.
        if (r.compareTo(BigInteger.ZERO) <= 0 || order.compareTo(r) <= 0 ||
                s.compareTo(BigInteger.ZERO) <= 0 || order.compareTo(s) <= 0)
        {
            return false;
        }
        //S^-1 modQ
        s = BigIntegerMath.modInverseVar(order, s);
        //S2(G^((m*S^-1 )modQ) modP * (y ^ ( r*S^-1 modQ ) modP modQ)
        //First part
        BigInteger s1 = m.multiply(s).mod(order);
        //Second Part.
        BigInteger s2 = r.multiply( s).mod( order );

        BigInteger g = params.getGenerator(), p = params.getPrime();
        // Computes v = (g^s1 * y^s2 mod p) mod q; the signature is valid only when v equals r.
        s2 = g.modPow(s1, p).multiply(((DsaPublicKey)keyParameters).getPublicValue().modPow(s2, p)).mod(p).mod(order);
        return s2.equals(r);
    }

    @Override
    public BigInteger[] sign(byte[] message)
    {
        //For Signing -G^k mod P = R
        DsaDomainParams params = keyParameters.getParameters();
        BigInteger order = params.getOrder();
        BigInteger  m = calculateMessageValue(order, message),
                    x = ((DsaPrivateKey)keyParameters).getPrivateValue();
        BigInteger k;

        // A deterministic generator derives k from the order, the private value and the message;
        // any other generator draws k from the random source set by init.
        if (kCalculator.isDeterministic())
        {
            kCalculator.initDeterministic(order, x, message);
        }
        else
        {
            kCalculator.initRandom(order, random);
        }
        k = kCalculator.nextK();
        //signR = G^(K + blinding) mod P mod Q
        BigInteger r =     params.getGenerator().modPow(k.add(calculateBlinding(order, random)),params.getPrime()).mod(order);
        //S=K^-1 * (M+Xr) mod Q
        BigInteger s =     BigIntegerMath.modInverse(order, k)
                                     .multiply(m.add(x.multiply(r))).mod(order);
        return new BigInteger[] { r, s };
    }

    public final BigInteger calculateMessageValue(
        BigInteger  order,
        byte[]      message)
    {
        // messages longer than the order are cut to its byte length
        if (order.bitLength() >= message.length * 8)
        {
            return new BigInteger(1, message);
        }
        // Worked example: a 160-bit order with a 32-byte message (256 bits) keeps the first 20
        // bytes; a 161-bit order also keeps 20, because the division rounds down.
        int rounds = order.bitLength() / 8;
        byte[] tempM = new byte[rounds];
        System.arraycopy(message, 0, tempM, 0, tempM.length);
        return new BigInteger(1, tempM);
    }

    public final BigInteger calculateBlinding(
        BigInteger      order,
        SecureRandom    random)
    {
        // The result is always a multiple of order, so for a generator of that order, adding it to
        // k in sign leaves g^k mod p unchanged while varying the exponent.
        return BigIntegerMath.randomBits(7, SecureRandomProvider.get(random))
            .add(BigInteger.valueOf(128)).multiply(order);
    }

    public SecureRandom initRandom(boolean forSigning, SecureRandom providedRandom)
    {
        return forSigning ? SecureRandomProvider.get(providedRandom) : null;
    }

    @Override
    public BigInteger getOrder()
    {
        return keyParameters.getParameters().getOrder();
    }

    @Override
    public void init(boolean forSigning, CryptoParams param)
    {
        SecureRandom providedRandom = null;

        if (forSigning)
        {
            if (param instanceof ParamsWithRandom)
            {
                ParamsWithRandom p = (ParamsWithRandom)param;
                keyParameters = (DsaPrivateKey) p.getParameters();
                providedRandom = p.getRandom();
            }
            else
            {
                keyParameters = (DsaPrivateKey)param;
                providedRandom = null;
            }
        }
        else
        {
            keyParameters = (DsaPublicKey)param;
        }

        // random stays null when verifying or when k is deterministic, so only signing with a
        // random k has a source.
        random = initRandom(forSigning && !kCalculator.isDeterministic(), providedRandom);
    }
}
