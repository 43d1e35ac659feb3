package unnamed;

/**
 * Class containing a key, an IV and a counter.
 */
public class KeyedCounter extends KeyedBase {

    /**
     * Public and mutable, so callers may change it after construction without going through
     * getCounter.
     */
    public int counter;

    /**
     * Constructs a <code>KeyedCounter</code> using the specified parameters.
     *
     * @param key        the key.
     * @param iv         the IV.
     * @param ivPosition the position in the IV.
     * @param counter    the counter.
     */
    public KeyedCounter(byte[] key, byte[] iv, int ivPosition, int counter) {
        // Key, IV and IV position are kept by KeyedBase; this class adds only the counter.
        super(key, iv, ivPosition);
        this.counter = counter;
    }

    /**
     * Returns the counter.
     *
     * @return the counter.
     */
    public int getCounter() {
        return counter;
    }
}
