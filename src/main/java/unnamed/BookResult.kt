package unnamed

/**
 * The outcome of a placed order: the success message resource, whether it is dispatched at once,
 * whether it is a reservation, and the saved booking.
 */
data class BookResult(
    val successMessage: Int,
    val dispatchImmediate: Boolean,
    val isReservation: Boolean,
    val book: Book
)
