package unnamed;

/**
 * Both steps run in the constructor, so the inverse is ready once construction succeeds. A
 * singular matrix throws instead.
 */
public class GaloisMatrixInverter {

    public GaloisField field;
    public GaloisVector generator;
    public GaloisVector[] powers;
    public GaloisVector[] inverse;


    // Set up and compute the inverse of the matrix based on the given polynomial and field
    public GaloisMatrixInverter(GaloisField field, GaloisVector irreduciblePolynomial) {
        this.field = field;
        this.generator = irreduciblePolynomial;
        initPowers();    // Build the rows from the monomials x^(2i)
        invert();        // Compute the inverse matrix using Gauss Elimination
    }

    // Utility function to swap two rows in a vector array
    public static void swapRows(GaloisVector[] vecArr1, int row1, int row2) {
        GaloisVector temp = vecArr1[row1];
        vecArr1[row1] = vecArr1[row2];
        vecArr1[row2] = temp;
    }

    // Invert the squaring matrix using Gauss Elimination
    public final void invert() {
        // The matrix is square, with side equal to the generator's degree.
        int fieldDeg = generator.degree();
        GaloisVector[] q = new GaloisVector[fieldDeg];
        // Works on copies, so powers keeps the original rows after inversion.
        for (int i = fieldDeg - 1; i >= 0; i--) {
            q[i] = new GaloisVector(powers[i]);
        }
        inverse = new GaloisVector[fieldDeg];
        for (int i = fieldDeg - 1; i >= 0; i--) {
            inverse[i] = new GaloisVector(field, i);
        }

        // Transform q into the identity matrix and perform the same row operations on inverse
        for (int i = 0; i < fieldDeg; i++) {

            // If q[i][i] = 0, swap row i with j where q[j][i] != 0
            if (q[i].get(i) == 0) {
                boolean swapDone = false;
                for (int j = i + 1; j < fieldDeg; j++) {
                    if (q[j].get(i) != 0) {
                        swapRows(q, i, j);
                        swapRows(inverse, i, j);
                        // Ends the search at the first usable pivot row.
                        j = fieldDeg;
                        swapDone = true;
                    }
                }
                // No non-zero entry at or below row i in column i means the matrix is singular.
                if (!swapDone) {
                    throw new ArithmeticException("Squaring matrix is not invertible.");
                }
            }

            // Normalize row i with q[i][i], so that q[i,i]=1
            int qii_inv = field.inverse(q[i].get(i));
            q[i].scale(qii_inv);
            inverse[i].scale(qii_inv);

            // Now, subtract multiples of row i from all other rows, so all entries in column i=0, except for entry i,i=1.
            GaloisVector swapvec1;
            GaloisVector swapvec2;
            for (int j = 0; j < fieldDeg; j++) {
                if (j != i) {
                    int qji = q[j].get(i);
                    if (qji != 0) {
                        swapvec1 = q[i].scaled(qji);
                        swapvec2 = inverse[i].scaled(qji);
                        q[j].add(swapvec1);
                        inverse[j].add(swapvec2);
                    }
                }
            }
        }
    }

    // Build row i from the monomial x^(2i); rows from fieldDeg/2 on are combined with the generator
    public final void initPowers() {
        int fieldDeg = generator.degree();
        powers = new GaloisVector[fieldDeg];
        // When 2i is below the degree the monomial is used as is; degree 4 gives x^0 and x^2
        // directly.
        for (int i = 0; i < (fieldDeg >> 1); i++) {
            // An array of length 2i+1 with only the top coefficient set represents x^(2i).
            int[] coefficients = new int[(i << 1) + 1];
            coefficients[i << 1] = 1;
            powers[i] = new GaloisVector(field, coefficients);
        }
        // Upper half: for degree 4 these are x^4 and x^6, each multiplied by the generator.
        for (int i = fieldDeg >> 1; i < fieldDeg; i++) {
            int[] coefficients = new int[(i << 1) + 1];
            coefficients[i << 1] = 1;
            GaloisVector monomial = new GaloisVector(field, coefficients);
            powers[i] = monomial.mod(generator);
        }
    }

    public GaloisVector[] getInverse() {
        return inverse;
    }

}
