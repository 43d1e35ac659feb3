/*
 * Each operation writes its result into a caller-supplied array. multiply, square and squareN pass
 * an 8-word intermediate to reduce, which folds it to 4 words and hands any carry to reduce32.
 * add, reduceOnce, twice and reduce32 end with the same conditional incrementOne step, and
 * subtract pairs with decrementOne.
 */
package unnamed;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Modular arithmetic on field elements stored as 4 little-endian 32-bit words.
 */
public class Secp256r1Field {
	public static final int[] modulus = { 0xffffffff, 0xffffffff, 0xffffffff, 0xfffffffd };
	// 8-word bound checked by addOrder
	public static final int[] sqrtConstant = { 0x00000001, 0x00000000, 0x00000000, 0x00000004,
			0xfffffffe, 0xffffffff, 0x00000003, 0xfffffffc };

	// 8-word value added by addOrder once the bound is reached
	public static final int[] order = { 0xffffffff, 0xffffffff, 0xffffffff, 0xfffffffb,
			0x00000001, 0x00000000, 0xfffffffc, 0x00000003 };

	/**
	 * && binds tighter than ||, so incrementOne runs when FieldArith.a returns nonzero, or when
	 * z[3] is at least 0xfffffffc unsigned and FieldArith.n against modulus is true; the cheap
	 * word test skips that call for most values.
	 */
	public static void add(int[] x, int[] y, int[] z) {
		if (FieldArith.a(x, y, z) != 0 || z[3] >>> 1 >= 0x7ffffffe
				&& FieldArith.n(z, modulus)) {
			incrementOne(z);
		}
	}

	public static void reduceOnce(int[] x, int[] z) {
		if (NatOps.w(4, x, z) != 0
				|| z[3] >>> 1 >= 0x7ffffffe
				&& FieldArith.n(z, modulus)) {
			incrementOne(z);
		}
	}

	/**
	 * Adds 1 to word 0, carries through words 1 and 2 only if word 0 wrapped, then adds 2 plus any
	 * carry to word 3, dropping a carry out of the top. Example: {0xffffffff, 0, 0, 5} becomes {0,
	 * 1, 0, 7}.
	 */
	public static void incrementOne(int[] zz) {

		long c = (zz[0] & 0xFFFFFFFFL) + 1L;
		zz[0] = (int)c;
		c >>= 32;

		if (c != 0L) {

			c = c + (zz[1] & 0xFFFFFFFFL);
			zz[1] = (int)c;
			c >>= 32;

			c = c + (zz[2] & 0xFFFFFFFFL);
			zz[2] = (int)c;
			c >>= 32;
		}

		c = c + (zz[3] & 0xFFFFFFFFL) + 0x02;
		zz[3] = (int)c;
	}

	public static int[] fromBigInteger(BigInteger x) {
		int[] z = FieldArith.l(x);
		if (z[3] >>> 1 >= 0x7ffffffe && FieldArith.n(z, modulus)) {
			FieldArith.w(modulus, z);
		}
		return z;
	}

	public static void mulModulus(int[] prod, int[] zz) {
		ModArith.b(modulus, prod, zz);
	}

	/**
	 * Branch-free: (d >>> 1 | d & 1) is 0 only when d is 0, and 0 - 1 >> 31 gives -1. Any nonzero
	 * d, even 0x80000000, gives a non-negative value and so 0.
	 */
	public static int isZero(int[] x) {
		int d = x[0]
				| x[1]
				| x[2]
				| x[3];
		return (d >>> 1 | d & 1) - 1 >> 31;
	}

	public static void multiply(int[] x, int[] y, int[] z) {
		int[] tt = FieldArith.h();
		FieldArith.s(x, y, tt);
		reduce(tt, z);
	}

	public static void addOrder(int[] x, int[] y, int[] z) {
		if (FieldArith.t(x, y, z) != 0 || z[7] >>> 1 >= 0x7ffffffe
				&& IntArrayMath.s(z, sqrtConstant)) {
			NatOps.e(order.length, Secp256r1Field.order, z);
		}
	}

	public static void negate(int[] x, int[] z) {
		if (isZero(x) != 0) {
			FieldArith.v(modulus, modulus, z);
		} else {
			FieldArith.v(modulus, x, z);
		}
	}

	/**
	 * Redraws 16 fresh bytes until NatOps.B against modulus returns nonzero.
	 */
	public static void randomize(SecureRandom random, int[] z) {
		byte[] r = new byte[16];
		do {
			random.nextBytes(r);
			Pack.m(r, 0, z, 0, 4);
		} while (NatOps.B(4, z, modulus) == 0);
	}

	public static void randomNonZero(SecureRandom random, int[] z) {
		do {
			randomize(random, z);
		} while (isZero(z) != 0);
	}

	// Folds an 8-word product into 4 words
	public static void reduce(int[] xx, int[] z) {
		long xx00 = xx[0] & 0xFFFFFFFFL, xx01 = xx[1] & 0xFFFFFFFFL, xx02 = xx[2] & 0xFFFFFFFFL, xx03 = xx[3] & 0xFFFFFFFFL;
		long xx04 = xx[4] & 0xFFFFFFFFL, xx05 = xx[5] & 0xFFFFFFFFL, xx06 = xx[6] & 0xFFFFFFFFL, xx07 = xx[7] & 0xFFFFFFFFL;

		// Each step doubles the word above it. With every input below 2^32, t04 stays under
		// 15*2^32, so the sums below cannot overflow a long.
		long t06 = xx06 + (xx07 << 1);
		long t05 = xx05 + (t06 << 1);
		long t04 = xx04 + (t05 << 1);

		long z0 = xx00 + t04;
		z[0] = (int)z0;
		z0 >>>= 32;

		z0 += xx01 + t05;
		z[1] = (int)z0;
		z0 >>>= 32;

		z0 += xx02 + t06;
		z[2] = (int)z0;
		z0 >>>= 32;

		z0 += xx03 + xx07 + (t04 << 1);
		z[3] = (int)z0;
		z0 >>>= 32;

		reduce32((int)z0, z);
	}

	public static void reduce32(int x, int[] z) {
		while (x != 0) {
			long xx04 = (x) & 0xFFFFFFFFL;

			long z0 = (z[0] & 0xFFFFFFFFL) + xx04;
			z[0] = (int)z0;
			z0 >>= 32;

			if (z0 != 0L) {

				z0 += (z[1] & 0xFFFFFFFFL);
				z[1] = (int)z0;
				z0 >>= 32;

				z0 += (z[2] & 0xFFFFFFFFL);
				z[2] = (int)z0;
				z0 >>= 32;
			}

			z0 += (z[3] & 0xFFFFFFFFL) + (xx04 << 1);
			z[3] = (int)z0;
			z0 >>= 32;

			x = (int)z0;
		}

        if (z[3] >>> 1 >= 0x7ffffffe && FieldArith.n(z, modulus)) {
            incrementOne(z);
        }
	}

	public static void square(int[] x, int[] z) {
		int[] tt = FieldArith.h();
		FieldArith.u(x, tt);
		reduce(tt, z);
	}

	/**
	 * Repeats the FieldArith.u-then-reduce step n times, feeding z back in; n = 3 gives three
	 * rounds, and n <= 0 still gives one.
	 */
	public static void squareN(int[] x, int n, int[] z) {
		int[] tt = FieldArith.h();
		FieldArith.u(x, tt);
		while (true) {
			reduce(tt, z);
			if (--n <= 0) {
				break;
			}
			FieldArith.u(z, tt);
		}
	}


	public static void decrementOne(int[] aa) {

		// The signed shift leaves c = -1 after a borrow from word 0, and that borrow runs through
		// words 1 and 2 before word 3 loses 2.
		long c = (aa[0] & 0xFFFFFFFFL) - 1L;
		aa[0] = (int)c;
		c >>= 32;

		if (c != 0L) {

			c += (aa[1] & 0xFFFFFFFFL);
			aa[1] = (int)c;
			c >>= 32;

			c += (aa[2] & 0xFFFFFFFFL);
			aa[2] = (int)c;
			c >>= 32;
		}

		c += (aa[3] & 0xFFFFFFFFL) - 0x02;
		aa[3] = (int)c;
	}

	public static void subtract(int[] x, int[] y, int[] z) {
		int c = FieldArith.v(x, y, z);
		if (c != 0) {
			decrementOne(z);
		}
	}

	public static void twice(int[] x, int[] z) {
		if (NatOps.K(4, x, 0, z) != 0
				|| z[3] >>> 1 >= 0x7ffffffe
				&& FieldArith.n(z, modulus)) {
			incrementOne(z);
		}
	}
}
