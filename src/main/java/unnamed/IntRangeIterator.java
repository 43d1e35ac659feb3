/*
 * Yields integers from first toward end in step increments, as a Kotlin IntIterator. The
 * constructor decides up front, by the sign of step, whether the range is empty. nextInt returns
 * end once, then reports no more elements.
 */
package unnamed;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntRangeIterator extends IntIterator {
    public final int end;
    public boolean hasNext;
    public int next;
    public final int step;

    public IntRangeIterator(int first, int end, int step) {
        this.step = step;
        this.end = end;
        boolean hasElements = true;
        // With a positive step the range is empty when first > end, otherwise when first < end.
        // For example, (5, 1, 1) is empty, while (5, 1, -1) yields 5, 4, 3, 2, 1.
        if (this.step > 0 ? first > end : first < end) {
            hasElements = false;
        }
        this.hasNext = hasElements;
        // For an empty range, next is parked at end with hasNext false, so the first nextInt call
        // throws.
        this.next = !this.hasNext ? this.end : first;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        // Hitting end returns it and clears hasNext, and any later call throws
        // NoSuchElementException.
        if (value == this.end) {
            if (this.hasNext) {
                this.hasNext = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.next = value + this.step;
        }
        return value;
    }
}
