/*
 * Signs and verifies with an elliptic-curve key using the equation s = k·m + x·r mod n, where m is
 * the message bytes read as an unsigned integer. init must come first: it stores a private key and
 * randomness for signing, or a public key for verifying, and the other methods read key and
 * random. generateSignature draws a fresh k on each attempt, and verifySignature solves that same
 * equation for k·G.
 */
package unnamed;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DSAExt;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECMultiplier;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.math.ec.FixedPointCombMultiplier;
import org.bouncycastle.util.BigIntegers;

public class DsaSigner implements DSAExt {
    public ECKeyParameters key;
    public SecureRandom random;

    @Override
    public boolean verifySignature(byte[] data, BigInteger r, BigInteger s) {
        byte[] raw_data=ArrayHasher.copy(data);
        BigInteger tmp =new BigInteger(1, raw_data);
        BigInteger n = key.getParameters().getN();
        // r and s outside 1..n-1 are rejected before any curve work.
        if (r.compareTo(Constants.ONE) < 0 || r.compareTo(n) >= 0 || s.compareTo(Constants.ONE) < 0 || s.compareTo(n) >= 0) {
            return false;
        }
        // a is the message value's inverse mod n; a message value that is a multiple of n has no
        // inverse here.
        BigInteger a = BigIntegers.modOddInverse(n, tmp);
        BigInteger u1 = s.multiply(a).mod(n);
        BigInteger u2 = n.subtract(r).multiply(a).mod(n);
        // Since s = k·m + x·r, k = s·a − r·a·x. So u1·G + u2·Q, with u1 = s·a and u2 = −r·a,
        // equals k·G, whose x coordinate mod n must match r.
        ECPoint p = ECAlgorithms.sumOfTwoMultiplies(key.getParameters().getG(), u1, ((ECPublicKeyParameters) this.key).getQ(), u2).normalize();
        if (p.isInfinity()) {
            return false;
        }
        return p.getAffineXCoord().toBigInteger().mod(n).equals(r);
    }

    @Override
    public BigInteger[] generateSignature(byte[] data) {
        BigInteger k;
        byte[] raw_data=ArrayHasher.copy(data);
        BigInteger m = new BigInteger(1, raw_data);
        ECDomainParameters parameters = this.key.getParameters();
        BigInteger n = parameters.getN();
        BigInteger x = ((ECPrivateKeyParameters) this.key).getD();
        BigInteger r=null,s=null;
        ECMultiplier multiplier = newRandomGenerator();
        // retry until k, r and s are all non-zero
        breaker:
	        while(true){
	        	// Runs once per outer pass; a zero k restarts the outer loop and draws again.
	        	while (true) {
	        		k = BigIntegers.createRandomBigInteger(n.bitLength(), random);
	                if (k.equals(Constants.ZERO))
	                	continue breaker;
	                else
	                	break;
	            } 
	            r = multiplier.multiply(parameters.getG(), k).normalize().getAffineXCoord().toBigInteger().mod(n);
	            if (!r.equals(Constants.ZERO)) {
	                s = k.multiply(m).add(x.multiply(r)).mod(n);
	            }
	            else
	        		continue breaker;
	            if (s.equals(Constants.ZERO))
	            	continue breaker;
	            else
	            	break breaker;
	        }
        return new BigInteger[]{r, s};
    }

    public ECMultiplier newRandomGenerator() {
        return new FixedPointCombMultiplier();
    }

	@Override
	public BigInteger getOrder() {
        return this.key.getParameters().getN();
    }

    @Override
    public void init(boolean forSigning, CipherParameters parameters) {
        if (forSigning) {
            // A ParametersWithRandom supplies the signing randomness; otherwise CryptoServices
            // provides it. The casts throw ClassCastException for the wrong key type.
            if (parameters instanceof ParametersWithRandom) {
                ParametersWithRandom rParam = (ParametersWithRandom) parameters;
                this.random = rParam.getRandom();
                this.key = (ECPrivateKeyParameters) rParam.getParameters();
                return;
            }
            this.random = CryptoServices.getSecureRandom();
            this.key = (ECPrivateKeyParameters) parameters;
            return;
        }
        this.key = (ECPublicKeyParameters) parameters;
    }
}
