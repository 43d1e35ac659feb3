/*
 * Represents an element of the binary field of 2^571 elements as an array of nine longs. Each
 * ECFieldElement operation delegates to a Bouncy Castle SecT571Field routine, while Nat576
 * supplies allocation, comparison and conversion. Because the field has characteristic 2, negate
 * returns this and multiplyMinusProduct reuses multiplyPlusProduct. The compound operations
 * accumulate unreduced products in a double-width buffer and reduce them once.
 */
package unnamed;

import java.math.BigInteger;

import org.bouncycastle.math.ec.custom.sec.SecT571Field;
import org.bouncycastle.math.raw.Nat576;
import org.bouncycastle.util.Arrays;

/**
 * Every operation casts its ECFieldElement arguments to this class, so mixing in another ECFieldElement subtype throws
 * ClassCastException. Each result gets a fresh array from Nat576.create64(), so this.x is never written
 * after construction.
 */
public class BinaryField571Element extends ECFieldElement
{
    /**
     * The polynomial's coefficients, lowest word first. Bit 0 of x[0] is the constant term, as
     * testBitZero reads it.
     */
    public long[] x;
    
    @Override
    public ECFieldElement add(final ECFieldElement element) {
        final long[] result = Nat576.create64();
        SecT571Field.add(this.x, ((BinaryField571Element)element).x, result);
        return new BinaryField571Element(result);
    }
    
    @Override
    public ECFieldElement addOne() {
        final long[] result = Nat576.create64();
        SecT571Field.addOne(this.x, result);
        return new BinaryField571Element(result);
    }
    
    @Override
    public ECFieldElement divide(final ECFieldElement element) {
        // divide is multiply applied to element.invert(), and subtract is add.
        return this.multiply(element.invert());
    }
    
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BinaryField571Element)) {
            return false;
        }
        final BinaryField571Element binaryField571Element = (BinaryField571Element)o;
        // Only x is compared; the class check stops other ECFieldElement types from comparing equal.
        return Nat576.eq64(this.x, binaryField571Element.x);
    }
    
    @Override
    public int getFieldSize() {
        return 571;
    }
    
    @Override
    public ECFieldElement invert() {
        final long[] result = Nat576.create64();
        SecT571Field.invert(this.x, result);
        return new BinaryField571Element(result);
    }
    
    @Override
    public boolean isOne() {
        return Nat576.isOne64(this.x);
    }
    
    public BinaryField571Element(final BigInteger bigInt) {
        // Accepts 0 up to 2^571 - 1; null, negative or wider values are rejected before SecT571Field.fromBigInteger
        // runs.
        if (bigInt == null || bigInt.signum() < 0 || bigInt.bitLength() > 571) {
            throw new IllegalArgumentException("x value invalid for SecT571FieldElement");
        }
        this.x = SecT571Field.fromBigInteger(bigInt);
    }
    
    /**
     * Stores the given array itself rather than a copy, so later writes to that array by the
     * caller change this element.
     */
    public BinaryField571Element(final long[] x) {
        this.x = x;
    }
    
    public BinaryField571Element() {
        // The fresh array from create64 is the field's zero.
        this.x = Nat576.create64();
    }
    
    @Override
    public int hashCode() {
        // Hashes the nine words x[0..8] and XORs in a fixed constant. Elements that compare equal
        // word by word therefore hash alike.
        return Arrays.hashCode(this.x, 0, 9) ^ 0x5724CC;
    }
    
    @Override
    public boolean isZero() {
        return Nat576.isZero64(this.x);
    }
    
    @Override
    public ECFieldElement multiply(final ECFieldElement element) {
        final long[] result = Nat576.create64();
        SecT571Field.multiply(this.x, ((BinaryField571Element)element).x, result);
        return new BinaryField571Element(result);
    }
    
    public ECFieldElement multiplyMinusProduct(final ECFieldElement element, final ECFieldElement element2, final ECFieldElement element3) {
        // In characteristic 2, subtracting a product equals adding it, so the result is
        // this*element + element2*element3.
        return this.multiplyPlusProduct(element, element2, element3);
    }
    
    /**
     * Computes this*element + element2*element3.
     */
    @Override
    public ECFieldElement multiplyPlusProduct(final ECFieldElement element, final ECFieldElement element2, final ECFieldElement element3) {
        final long[] x = this.x;
        final long[] x2 = ((BinaryField571Element)element).x;
        final long[] x3 = ((BinaryField571Element)element2).x;
        final long[] x4 = ((BinaryField571Element)element3).x;
        // Both multiplyAddToExt calls write into the same ext before one reduce into result; giving each call
        // its own ext would change what reduce sees.
        final long[] ext = Nat576.createExt64();
        SecT571Field.multiplyAddToExt(x, x2, ext);
        SecT571Field.multiplyAddToExt(x3, x4, ext);
        final long[] result = Nat576.create64();
        SecT571Field.reduce(ext, result);
        return new BinaryField571Element(result);
    }
    
    @Override
    public ECFieldElement negate() {
        // Every element is its own additive inverse (x + x = 0), so no new array is needed.
        return this;
    }
    
    @Override
    public ECFieldElement sqrt() {
        final long[] result = Nat576.create64();
        SecT571Field.sqrt(this.x, result);
        return new BinaryField571Element(result);
    }
    
    @Override
    public ECFieldElement square() {
        final long[] result = Nat576.create64();
        SecT571Field.square(this.x, result);
        return new BinaryField571Element(result);
    }
    
    /**
     * Computes this^2 + element*element2, with the same single-buffer, single-reduce pattern as
     * multiplyPlusProduct.
     */
    @Override
    public ECFieldElement squarePlusProduct(final ECFieldElement element, final ECFieldElement element2) {
        final long[] x = this.x;
        final long[] x2 = ((BinaryField571Element)element).x;
        final long[] x3 = ((BinaryField571Element)element2).x;
        final long[] ext = Nat576.createExt64();
        SecT571Field.squareAddToExt(x, ext);
        SecT571Field.multiplyAddToExt(x2, x3, ext);
        final long[] result = Nat576.create64();
        SecT571Field.reduce(ext, result);
        return new BinaryField571Element(result);
    }
    
    public ECFieldElement squarePow(final int times) {
        // If times is zero or negative, this is returned unchanged. Otherwise squareN squares
        // repeatedly; for example, times = 3 gives this^8.
        if (times < 1) {
            return this;
        }
        final long[] result = Nat576.create64();
        SecT571Field.squareN(this.x, times, result);
        return new BinaryField571Element(result);
    }
    
    @Override
    public ECFieldElement subtract(final ECFieldElement element) {
        return this.add(element);
    }
    
    @Override
    public boolean testBitZero() {
        return (this.x[0] & 0x1L) != 0x0L;
    }
    
    @Override
    public BigInteger toBigInteger() {
        return Nat576.toBigInteger64(this.x);
    }
    
    /**
     * Returns the field trace of this element, which is 0 or 1.
     */
    public int trace() {
        return SecT571Field.trace(this.x);
    }
    
    public ECFieldElement halfTrace() {
        final long[] result = Nat576.create64();
        SecT571Field.halfTrace(this.x, result);
        return new BinaryField571Element(result);
    }
    
    public boolean hasFastTrace() {
        // Always true here, since trace() is a single SecT571Field call.
        return true;
    }
}
