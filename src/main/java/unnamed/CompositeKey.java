/*
 * Holds a value object built from two bytes and four short arrays, whose equals and hashCode use
 * both the numbers and the array contents so it can serve as a hash key. The constructor reads the
 * bytes as unsigned ints and keeps the arrays as passed, and equals and hashCode hand those arrays
 * to ArrayComparator and ArrayHasher.
 */
package unnamed;

public class CompositeKey {
    public short[][][] tableA;
    public short[][][] tableB;
    public short[][] tableC;
    public short[] values;

    public int startValue;
    public int endValue;
    public int rangeSize;

    public CompositeKey(byte start, byte end, short[][][] tableA, short[][][] tableB, short[][] tableC, short[] values) {
        // Masking with 255 reads the byte as unsigned, so a byte of -1 gives 255 and both fields
        // stay in 0..255.
        this.startValue = start & 255;
        this.endValue = end & 255;
        // Not clamped: start 200 and end 10 give -190.
        this.rangeSize = this.endValue - this.startValue;
        // The arrays are stored as passed, not copied, and the getters hand back those same
        // arrays.
        this.tableA = tableA;
        this.tableB = tableB;
        this.tableC = tableC;
        this.values = values;
    }

    public short[][][] getTableA() {
        return tableA;
    }

    public short[][][] getTableB() {
        return tableB;
    }

    public short[] getValues() {
        return values;
    }

    public short[][] getTableC() {
        return tableC;
    }

    public int getRangeSize() {
        return rangeSize;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null &&  obj instanceof CompositeKey) {
            CompositeKey s = (CompositeKey)obj;
            // All seven parts must match, and the arrays go to ArrayComparator rather than being
            // compared by reference.
            if (this.startValue == s.getStartValue() &&
                    this.endValue == s.getEndValue() &&
                    this.rangeSize == s.getRangeSize() &&
                    ArrayComparator.areEqual3D(this.tableA, s.getTableA()) &&
                    ArrayComparator.areEqual3D(this.tableB, s.getTableB()) &&
                    ArrayComparator.areEqual2D(this.tableC, s.getTableC()) &&
                    ArrayComparator.areEqual1D(this.values, s.getValues())
            ) {
                return true;
            }
            else {
                return false;
            }
        }
        return false;
    }

    public int getStartValue() {
        return this.startValue;
    }

    public int getEndValue() {
        return this.endValue;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 37 and adds the next part, with int overflow wrapping; start 1
        // and end 3 give 1, then 40, then 1482 after rangeSize 2, before the array hashes are
        // folded in.
        int result = 0;
        result = result * 37 + this.startValue;
        result = result * 37 + this.endValue;
        result = result * 37 + rangeSize;
        result = result * 37 + ArrayHasher.hashCode3D(tableA);
        result = result * 37 + ArrayHasher.hashCode3D(tableB);
        result = result * 37 + ArrayHasher.hashCode2D(tableC);
        result = result * 37 + ArrayHasher.hashCode1D(values);
        return result;
    }
}
