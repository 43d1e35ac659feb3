/*
 * Exposes Boolean.FALSE as a shared constant under its own class.
 */
package unnamed;

public final class BooleanConstants {
    public static final Boolean FALSE = Boolean.FALSE;
}
