package unnamed

/** Posted when the passenger offers another price for the booking; carries the adjusted ETA. */
class PriceAdjustedEvent(val booking: BookEta)
