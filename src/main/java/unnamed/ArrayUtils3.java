/*
 * Treats a null string array the same as an array of length zero.
 */
package unnamed;

public class ArrayUtils3 {
    public static boolean isEmpty(String[] array) {
        return array == null || array.length == 0;
    }
}
