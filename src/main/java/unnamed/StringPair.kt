package unnamed

/**
 * A payment step finished outside the app: the client secret to confirm with Stripe (first) or a
 * link to open (second).
 */
data class StringPair(val text: String? = null, val url: String? = null) {
    val first: String? get() = text
    val second: String? get() = url
}
