/*
 * A Source that also exposes an IndexedValues delegate through getDelegate.
 */
package unnamed;

public interface SourceProvider extends Source {
    IndexedValues getDelegate();
}
