package unnamed

/** Shows (visible true) or hides the dot on a bookings tab: 0 transport, 1 delivery, 2 intercity. */
class DotEvent(val visible: Boolean?, val tab: Int?)
