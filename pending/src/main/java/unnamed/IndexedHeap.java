/*
 * Array-backed binary min-heap ordered by compareTo, where each element stores its own array
 * position through setIndex, so a known element can be removed without a search. add appends at
 * the end and sifts up; removeAt moves the last element into the vacated slot and sifts it up or
 * down; swap updates both stored positions on every exchange. remove, poll and peekSynchronized
 * hold this heap's monitor, while add, removeAt and peek do not lock on their own. Assertion
 * checks run only when mo2.a() is true.
 */
package unnamed;

import java.util.Arrays;

@SuppressWarnings("unchecked")
public class IndexedHeap<T extends ju2 & Comparable<? super T>> {
    public T[] heap;
    /**
     * Volatile, so getSize and isEmpty read the latest written size without holding the lock.
     */
    public volatile int _size = 0;

    public final int getSize() {
        return this._size;
    }

    public final void setSize(int size) {
        this._size = size;
    }

    public final boolean isEmpty() {
        return this.getSize() == 0;
    }

    public final T peek() {
        T[] heap = this.heap;
        // Slot 0 holds the smallest element, or null when the array was never allocated or has
        // been emptied, because removeAt clears each freed slot.
        return heap != null ? heap[0] : null;
    }

    public final T peekSynchronized() {
        T first;
        synchronized (this) {
            first = this.peek();
        }
        return first;
    }

    /**
     * Allocates 4 slots on first use and doubles once full; for example, adding a fifth element
     * copies a full 4-slot array into 8 slots.
     */
    public final T[] ensureCapacity() {
        T[] heap = this.heap;
        if (heap == null) {
            heap = (T[]) new ju2[4];
            this.heap = heap;
        } else if (this.getSize() >= heap.length) {
            Object[] copy = Arrays.copyOf(heap, this.getSize() * 2);
            tj2.f(copy, "java.util.Arrays.copyOf(this, newSize)");
            heap = (T[]) copy;
            this.heap = heap;
        }

        return heap;
    }

    public final void add(T node) {
        if (mo2.a() && !(node.c() == null)) {
            throw new AssertionError();
        }

        node.a(this);
        // Capacity is ensured before the size grows, so the write into heap[size] below is always
        // in range.
        T[] heap = this.ensureCapacity();
        int size = this.getSize();
        this.setSize(size + 1);
        heap[size] = node;
        node.setIndex(size);
        this.siftUp(size);
    }

    /**
     * Returns false without changing anything when node.c() is null; otherwise removes the node at
     * the position node.d() gives.
     */
    public final boolean remove(T node) {
        boolean removed;
        synchronized (this) {
            if (node.c() == null) {
                removed = false;
            } else {
                int index = node.d();
                if (mo2.a() && !(index >= 0)) {
                    throw new AssertionError();
                }
                this.removeAt(index);
                removed = true;
            }
        }
        return removed;
    }

    public final T poll() {
        T first;
        synchronized (this) {
            first = this.getSize() > 0 ? this.removeAt(0) : null;
        }
        return first;
    }

    /**
     * Example: with size 5 and index 1, size becomes 4 and slots 1 and 4 swap, so the removed node
     * sits at slot 4. The element now at slot 1 sifts up if it is smaller than its parent at slot
     * 0, and sifts down otherwise.
     */
    public final T removeAt(int index) {
        if (mo2.a() && !(this.getSize() > 0)) {
            throw new AssertionError();
        }

        T[] heap = this.heap;
        tj2.e(heap);
        this.setSize(this.getSize() - 1);
        if (index < this.getSize()) {
            this.swap(index, this.getSize());
            int j = (index - 1) / 2;
            if (index > 0) {
                T current = heap[index];
                tj2.e(current);
                T parent = heap[j];
                tj2.e(parent);
                if (current.compareTo(parent) < 0) {
                    this.swap(index, j);
                    this.siftUp(j);
                } else {
                    this.siftDown(index);
                }
            } else {
                this.siftDown(index);
            }
        }

        // After the swap, the removed element is at the old last position, which now equals the
        // new size.
        T removed = heap[this.getSize()];
        tj2.e(removed);
        if (mo2.a() && !(removed.c() == this)) {
            throw new AssertionError();
        }

        // Clearing these links lets remove return false for this node later and lets add accept it
        // again.
        removed.a(null);
        removed.setIndex(-1);
        heap[this.getSize()] = null;
        return removed;
    }

    public final void swap(int i, int j) {
        T[] heap = this.heap;
        tj2.e(heap);
        T atJ = heap[j];
        tj2.e(atJ);
        T atI = heap[i];
        tj2.e(atI);
        heap[i] = atJ;
        heap[j] = atI;
        atJ.setIndex(i);
        atI.setIndex(j);
    }

    /**
     * Moves up while the parent at (k-1)/2 is strictly larger; for example, k=4 is compared with
     * slot 1. Equal keys stop the climb.
     */
    public final void siftUp(int k) {
        while (k > 0) {
            T[] heap = this.heap;
            tj2.e(heap);
            int j = (k - 1) / 2;
            T pe = heap[j];
            tj2.e(pe);
            T current = heap[k];
            tj2.e(current);
            if (pe.compareTo(current) <= 0) {
                break;
            }

            this.swap(k, j);
            k = j;
        }
    }

    /**
     * Children of k are at 2k+1 and 2k+2, so k=1 checks slots 3 and 4. The right child is chosen
     * only when it is strictly smaller than the left.
     */
    public final void siftDown(int k) {
        while (true) {
            int l = k * 2 + 1;
            if (l >= this.getSize()) {
                return;
            }

            T[] heap = this.heap;
            tj2.e(heap);
            int j = l;
            int r = l + 1;
            if (r < this.getSize()) {
                T right = heap[r];
                tj2.e(right);
                T left = heap[l];
                tj2.e(left);
                if (right.compareTo(left) < 0) {
                    j = r;
                }
            }

            T current = heap[k];
            tj2.e(current);
            T child = heap[j];
            tj2.e(child);
            if (current.compareTo(child) <= 0) {
                return;
            }

            this.swap(k, j);
            k = j;
        }
    }
}
