/*
 * Holds two values as an immutable, serializable pair printed in parentheses.
 */
package unnamed

import java.io.Serializable

data class Pair<out A, out B>(val first: A, val second: B): Serializable {

    override fun toString(): String = "($first, $second)"
}
