/*
 * Static argument guard with inclusive bounds: checkRange(0, 10, 10) passes, while a value of 11
 * or -1 throws.
 */
package unnamed;

public final class ArgumentChecks {

    private ArgumentChecks() {
    }

    /** Throws IllegalArgumentException with message unless start <= value <= end. */
    public static void checkRange(long start, long end, long value, String message) {
        if (value < start || value > end) {
            throw new IllegalArgumentException(message);
        }
    }
}
