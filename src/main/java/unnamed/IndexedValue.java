/*
 * Immutable pair of an int index and a value, with value-based equality, hashing and a readable
 * toString. component1 and component2 let Kotlin destructure it as (index, value).
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class IndexedValue<T> {
    public final int index;
    public final T value;

    public IndexedValue(int index, T value) {
        this.index = index;
        this.value = value;
    }

    public final int getIndex() {
        return this.index;
    }

    public final T getValue() {
        return this.value;
    }

    public final int component1() {
        return this.index;
    }

    public final T component2() {
        return this.value;
    }

    @Override
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof IndexedValue) {
                IndexedValue<?> other = (IndexedValue<?>) object;
                // Intrinsics.areEqual compares values null-safely, so two instances with the same
                // index and both values null are equal.
                if (this.index == other.index && Intrinsics.areEqual(this.value, other.value)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int n = this.index;
        Object object = this.value;
        // Combines the two fields as index * 31 plus the value's hash, using 0 for a null value.
        // Index 2 with a value hash of 5 gives 67.
        return n * 31 + (object != null ? object.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("IndexedValue(index=");
        stringBuilder.append(this.index);
        stringBuilder.append(", value=");
        stringBuilder.append(this.value);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
