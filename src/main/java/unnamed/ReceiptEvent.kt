package unnamed

/** Posted with a receipt that arrived by push, and the message shown for it. */
class ReceiptEvent(val receipt: Booking, val message: String)
