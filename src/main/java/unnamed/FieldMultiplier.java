/*
 * Callers set the fixed element H once with precompute, then pass each operand to multiply, which
 * returns nothing.
 */
package unnamed;

/**
 * Multiplies GF(2^128) elements, held as two longs, by a fixed element H set with precompute.
 */
public interface FieldMultiplier {
    void precompute(long[] h);

    void multiply(long[] x);
}
