package unnamed

/**
 * Reply of the distance-matrix request; only the status is read.
 */
class DriversResponse : LocationResponse()
