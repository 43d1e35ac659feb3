package unnamed

/** Posted on the bus with the result of an intercity booking charge. */
class ChargeIntercityEvent(val response: RequestBookResponse)
