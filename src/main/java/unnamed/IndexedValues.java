package unnamed;

/**
 * An interface for a collection of ints.
 */
public interface IndexedValues {
    /**
     * Size of the collection, which may differ from the array length.
     */
    int getSize();

    int[] getValues();
}
