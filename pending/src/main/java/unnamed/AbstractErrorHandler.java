/*
 * Abstract LockFreeNode that also serves as a Throwable-to-UnitResult function; subclasses
 * implement handleError.
 */
package unnamed;

public abstract class AbstractErrorHandler extends LockFreeNode implements SingleArgFunction<Throwable, UnitResult> {
    public abstract void handleError(Throwable th);
}
