package unnamed

import androidx.annotation.StringRes

/**
 * A booking the server accepted: the message to show, whether it is dispatched at once, whether
 * it is a reservation, and the booking itself for the detail screen.
 */
data class BookResult(
    @StringRes val successMessage: Int,
    val dispatchImmediate: Boolean,
    val isReservation: Boolean,
    val book: Book
)
