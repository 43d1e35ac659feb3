/*
 * Pairs a byte array with an integer index as a value object. The array passes through Bytes.clone
 * both in the constructor and in getBytes. Equality needs a matching index and equal contents by
 * Bytes.areEqual, and the hash XORs the index with Bytes.hashCode of the array.
 */
package unnamed;

public class IndexedBytes {
    public byte[] bytes;
    public int index;

    public IndexedBytes(byte[] bytes, int index) {
        this.bytes = Bytes.clone(bytes);
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    public byte[] getBytes() {
        return Bytes.clone(this.bytes);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof IndexedBytes)) {
            return false;
        }
        IndexedBytes indexedBytes = (IndexedBytes) obj;
        // The index is compared first, so the arrays are only compared when the indices match.
        if (indexedBytes.index != this.index) {
            return false;
        }
        return Bytes.areEqual(this.bytes, indexedBytes.bytes);
    }

    @Override
    public int hashCode() {
        return this.index ^ Bytes.hashCode(this.bytes);
    }
}
