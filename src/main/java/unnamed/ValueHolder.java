/*
 * Holds one value set at construction. Null is allowed, and only the reference is final, not the
 * object it points to.
 */
package unnamed;

/**
 * Generic base holder of one immutable value.
 */
public class ValueHolder<T> {
    public final T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
