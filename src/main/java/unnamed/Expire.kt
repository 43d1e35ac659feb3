/*
 * A serializable pair of optional date and points strings.
 */
package unnamed

import java.io.Serializable

data class Expire(
        val date: String? = null,
        val points: String? = null
):Serializable
