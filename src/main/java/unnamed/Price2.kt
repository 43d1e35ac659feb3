/*
 * Both fields are mutable; value stays 0.0 until it is set.
 */
package unnamed

import java.io.Serializable

/** A menu price as the menu API sends it: {"iso", "value"}. */
class Price2 : Serializable {
    var iso: String? = null
    var value: Double = 0.0
}
