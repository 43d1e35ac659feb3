package unnamed;

import java.math.BigInteger;

/**
 * Every operation casts its st3 arguments to this class, so mixing in another st3 subtype throws
 * ClassCastException. Each result gets a fresh array from yz3.c(), so this.x is never written
 * after construction.
 */
public class BinaryField571Element extends st3.a
{
    public long[] x;
    
    @Override
    public st3 a(final st3 element) {
        final long[] result = yz3.c();
        my3.b(this.x, ((BinaryField571Element)element).x, result);
        return new BinaryField571Element(result);
    }
    
    @Override
    public st3 b() {
        final long[] result = yz3.c();
        my3.f(this.x, result);
        return new BinaryField571Element(result);
    }
    
    @Override
    public st3 d(final st3 element) {
        // d is j applied to element.g(), and r is a.
        return this.j(element.g());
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
        // Only x is compared; the class check stops other st3 types from comparing equal.
        return yz3.e(this.x, binaryField571Element.x);
    }
    
    @Override
    public int f() {
        // The bit size that the BigInteger constructor enforces.
        return 571;
    }
    
    @Override
    public st3 g() {
        final long[] result = yz3.c();
        my3.n(this.x, result);
        return new BinaryField571Element(result);
    }
    
    @Override
    public boolean h() {
        return yz3.f(this.x);
    }
    
    public BinaryField571Element(final BigInteger bigInt) {
        // Accepts 0 up to 2^571 - 1; null, negative or wider values are rejected before my3.h
        // runs.
        if (bigInt == null || bigInt.signum() < 0 || bigInt.bitLength() > 571) {
            throw new IllegalArgumentException("x value invalid for SecT571FieldElement");
        }
        this.x = my3.h(bigInt);
    }
    
    public BinaryField571Element(final long[] x) {
        // The array is kept by reference, so the caller must not change it afterwards.
        this.x = x;
    }
    
    public BinaryField571Element() {
        this.x = yz3.c();
    }
    
    @Override
    public int hashCode() {
        // Nine 64-bit words hold 576 bits, enough to cover all 571.
        return d54.I(this.x, 0, 9) ^ 0x5724CC;
    }
    
    @Override
    public boolean i() {
        return yz3.g(this.x);
    }
    
    @Override
    public st3 j(final st3 element) {
        final long[] result = yz3.c();
        my3.o(this.x, ((BinaryField571Element)element).x, result);
        return new BinaryField571Element(result);
    }
    
    @Override
    public st3 k(final st3 element, final st3 element2, final st3 element3) {
        return this.l(element, element2, element3);
    }
    
    @Override
    public st3 l(final st3 element, final st3 element2, final st3 element3) {
        final long[] x = this.x;
        final long[] x2 = ((BinaryField571Element)element).x;
        final long[] x3 = ((BinaryField571Element)element2).x;
        final long[] x4 = ((BinaryField571Element)element3).x;
        // Both my3.p calls write into the same ext before one my3.t into result; giving each call
        // its own ext would change what my3.t sees.
        final long[] ext = yz3.d();
        my3.p(x, x2, ext);
        my3.p(x3, x4, ext);
        final long[] result = yz3.c();
        my3.t(ext, result);
        return new BinaryField571Element(result);
    }
    
    @Override
    public st3 m() {
        // Returns this rather than a copy.
        return this;
    }
    
    @Override
    public st3 n() {
        final long[] result = yz3.c();
        my3.v(this.x, result);
        return new BinaryField571Element(result);
    }
    
    @Override
    public st3 o() {
        final long[] result = yz3.c();
        my3.w(this.x, result);
        return new BinaryField571Element(result);
    }
    
    @Override
    public st3 p(final st3 element, final st3 element2) {
        final long[] x = this.x;
        final long[] x2 = ((BinaryField571Element)element).x;
        final long[] x3 = ((BinaryField571Element)element2).x;
        final long[] ext = yz3.d();
        my3.x(x, ext);
        my3.p(x2, x3, ext);
        final long[] result = yz3.c();
        my3.t(ext, result);
        return new BinaryField571Element(result);
    }
    
    @Override
    public st3 q(final int times) {
        // A count of zero or below returns this unchanged.
        if (times < 1) {
            return this;
        }
        final long[] result = yz3.c();
        my3.y(this.x, times, result);
        return new BinaryField571Element(result);
    }
    
    @Override
    public st3 r(final st3 element) {
        return this.a(element);
    }
    
    @Override
    public boolean s() {
        // Reads only bit 0 of the lowest word.
        return (this.x[0] & 0x1L) != 0x0L;
    }
    
    @Override
    public BigInteger t() {
        return yz3.h(this.x);
    }
    
    @Override
    public int w() {
        return my3.z(this.x);
    }
    
    @Override
    public st3 u() {
        final long[] result = yz3.c();
        my3.i(this.x, result);
        return new BinaryField571Element(result);
    }
    
    @Override
    public boolean v() {
        // Always true for this class.
        return true;
    }
}
