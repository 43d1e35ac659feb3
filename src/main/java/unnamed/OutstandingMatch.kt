package unnamed

/**
 * True when the fleet has outstanding-payment settings and the receipts, fetched for
 * [currencyISO], hold at least one outstanding booking.
 */
fun isOutstandingMatch(
    response: OutstandingResponse,
    settings: OutstandingPayment?,
    currencyISO: String?
): Boolean = settings != null && !response.response?.listBooking.isNullOrEmpty()
