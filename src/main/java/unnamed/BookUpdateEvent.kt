package unnamed

/** Asks the bookings screen to recompute its tab dots from the loaded bookings. */
class BookUpdateEvent
