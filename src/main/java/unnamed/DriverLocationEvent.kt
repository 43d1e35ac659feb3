/*
 * Plain mutable holder filled field by field: lat and lon default to 0.0 and focusDirection to
 * false, while userId and destination stay null until set. Each Destination pairs a bookId and
 * status with a BookingLocation.
 */
package unnamed

/**
 * A driver position pushed over the socket (`f3`): the driver's userId and lat/lon, with the
 * driver's other bookings and their destinations. focusDirection asks the map to follow the car.
 */
class DriverLocationEvent {
    var userId: String? = null
    var lat = 0.0
    var lon = 0.0
    var focusDirection = false
    var destination: List<Destination>? = null

    class Destination {
        var bookId: String? = null
        var status: String? = null
        var destination: BookingLocation? = null
    }
}
