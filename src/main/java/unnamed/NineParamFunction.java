/*
 * Kotlin Function type with nine parameter types and a result type, and it declares no methods of
 * its own.
 */
package unnamed;

import kotlin.Function;

public interface NineParamFunction<P1, P2, P3, P4, P5, P6, P7, P8, P9, R> extends Function<R> {
}
