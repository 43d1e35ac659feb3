/*
 * Single-method interface whose implementations produce an untyped AsyncResult.
 */
package unnamed;

public interface ResultLoader {
    AsyncResult<Object> loadResult();
}
