/*
 * Wraps one Bouncy Castle PolynomialGF2mSmallM and forwards every operation to it, so coefficients
 * are field elements encoded as ints and all the arithmetic happens in that class's field.
 */
package unnamed;

import org.bouncycastle.pqc.math.linearalgebra.PolynomialGF2mSmallM;

/**
 * Polynomial over GF(2^m), used as a row vector of coefficients. scale and add change this
 * polynomial in place; scaled and multiply return new ones.
 */
public class GaloisVector {
    public PolynomialGF2mSmallM poly;

    public GaloisVector(GaloisVector other) {
        this.poly = new PolynomialGF2mSmallM(other.poly);
    }

    /** The monomial x^degree. */
    public GaloisVector(GaloisField field, int degree) {
        this.poly = new PolynomialGF2mSmallM(field, degree);
    }

    public GaloisVector(GaloisField field, int[] coefficients) {
        this.poly = new PolynomialGF2mSmallM(field, coefficients);
    }

    /**
     * Wraps the given object itself; scaled and mod pass in the polynomial the library returned.
     */
    private GaloisVector(PolynomialGF2mSmallM poly) {
        this.poly = poly;
    }

    public int degree() {
        return poly.getDegree();
    }

    public int get(int index) {
        return poly.getCoefficient(index);
    }

    public void scale(int element) {
        poly.multThisWithElement(element);
    }

    public GaloisVector scaled(int element) {
        return new GaloisVector(poly.multWithElement(element));
    }

    /**
     * Adds coefficient by coefficient in place; in characteristic 2 this is also subtraction, so
     * adding the same vector twice cancels it.
     */
    public void add(GaloisVector other) {
        poly.addToThis(other.poly);
    }

    /**
     * This polynomial taken in the ring modulo g, i.e. reduced modulo g (the squaring matrix rows
     * are x^2i mod g).
     */
    public GaloisVector mod(GaloisVector g) {
        return new GaloisVector(poly.mod(g.poly));
    }
}
