package unnamed

/** Event with the ETA fares of a TipRequest: one BookEta per vehicle type, and the drive durations by vehicle type. */
class BookETAResponse(
    var response: ArrayList<BookEta>? = null,
    var cacheDistanceMatrix: HashMap<String, Long> = HashMap()
)
