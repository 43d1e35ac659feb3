/*
 * Empty abstract base type for key-parameter classes; it declares no members.
 */
package unnamed;

public abstract class KeyParameters {
}
