package unnamed

import java.io.Serializable

/** A booking the server accepted, with the message to show and whether it is a reservation. */
data class BookResult(
    val successMessage: Int,
    val dispatchImmediate: Boolean,
    val isReservation: Boolean,
    val book: Book
) : Serializable
