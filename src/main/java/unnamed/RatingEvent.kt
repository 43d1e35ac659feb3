package unnamed

/** Posted on the bus once a rating is sent, for the receipt screens of that booking. */
class RatingEvent(val receiptId: String?, val stars: Float, val comment: String?)
