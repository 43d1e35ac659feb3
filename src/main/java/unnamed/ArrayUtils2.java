/*
 * Appends one element at index curSize, first copying into a larger array when cur is full.
 * Callers must keep the returned array, since it may be a new one.
 */
package unnamed;

import java.lang.reflect.Array;

/**
 * Helpers that append to arrays, growing them when they are full.
 */
public final class ArrayUtils2 {

    public static int[] appendInt(int[] cur, int curSize, int element) {
        if (curSize + 1 > cur.length) {
            final int[] ret = new int[growSize(curSize)];
            System.arraycopy(cur, 0, ret, 0, curSize);
            cur = ret;
        }
        cur[curSize] = element;
        return cur;
    }
    public static <T> T[] appendElement(T[] cur, int curSize, T element) {
        if (curSize + 1 > cur.length) {
            @SuppressWarnings("unchecked") T[] ret =
                    (T[]) Array.newInstance(cur.getClass().getComponentType(), growSize(curSize));
            System.arraycopy(cur, 0, ret, 0, curSize);
            cur = ret;
        }
        cur[curSize] = element;
        return cur;
    }
    public static int growSize(int currentSize) {
        // Small arrays jump straight to 8 slots and larger ones double: a size of 3 grows to 8,
        // and a size of 5 grows to 10.
        return currentSize <= 4 ? 8 : currentSize * 2;
    }

}
