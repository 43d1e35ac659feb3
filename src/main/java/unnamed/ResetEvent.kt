package unnamed

/** Asks the booking list to reload from the start. */
class ResetEvent
