/*
 * Serializable because RatingModule reads it back with getSerializableExtra. model is private and
 * exposed only through a Java-style getter.
 */
package unnamed

import java.io.Serializable

/** What the rating screen opens with: the rated receipt, the stars, the tip (-1.0 when none) and the checked tip button. */
class RatingPresenter(private val model: Booking?, val stars: Float, val tip: Double, val tipPosition: Int) : Serializable {
    fun getModel(): Booking? = model
}
