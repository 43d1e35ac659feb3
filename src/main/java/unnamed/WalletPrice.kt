package unnamed

/** The passenger wallet balance in the given currency, or null when there is none. */
fun CardListResponse.findWallet(currencyISO: String?): Price? =
    paxWallet?.firstOrNull { it.currencyISO == currencyISO }
