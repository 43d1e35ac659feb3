/*
 * Compares short arrays of one, two or three dimensions element by element, each level calling the
 * one below it.
 */
package unnamed;

public final class ArrayComparator {
    private ArrayComparator() {
    }

    public static boolean areEqual1D(short[] a, short[] b) {
        return java.util.Arrays.equals(a, b);
    }

    public static boolean areEqual2D(short[][] a, short[][] b) {
        // The same reference, including both null, counts as equal.
        if (a == b) {
            return true;
        }
        // One null, or outer lengths that differ, fails. Rows may be jagged, and two null rows
        // count as equal, as in Arrays.equals.
        if (a == null || b == null || a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (!areEqual1D(a[i], b[i])) {
                return false;
            }
        }
        return true;
    }

    public static boolean areEqual3D(short[][][] a, short[][][] b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (!areEqual2D(a[i], b[i])) {
                return false;
            }
        }
        return true;
    }
}
