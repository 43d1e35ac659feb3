/*
 * Mutable holder; the title starts empty and the place starts null.
 */
package unnamed

/**
 * One row of the location search results: the shown title and the place it stands for.
 */
class PlaceItem {
    var title: String = ""
    var place: BookingLocation? = null
}
