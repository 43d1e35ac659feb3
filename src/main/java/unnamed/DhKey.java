/*
 * Any key type that can report its KeyParameters through getParameters; it declares nothing else.
 */
package unnamed;

public interface DhKey {
    KeyParameters getParameters();
}
