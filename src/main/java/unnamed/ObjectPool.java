package unnamed;

/**
 * Manage a pool of any object type.
 */
public interface ObjectPool<T> {

    boolean release(T object);

    T acquire();

    /**
     * Takes an explicit count, so the array need not be full.
     */
    void releaseAll(T[] objects, int count);
}
