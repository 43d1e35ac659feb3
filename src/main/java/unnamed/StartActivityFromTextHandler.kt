/*
 * Builds an intent from the received text and starts it. When buildDeepLinkIntent returns null,
 * nothing happens.
 */
package unnamed

class StartActivityFromTextHandler(
    private val fragment: IntercityPaymentFragment
) : (String) -> Unit {

    override fun invoke(text: String) {
        val activity = fragment.requireActivity()
        val intent = buildDeepLinkIntent(text, activity)
        intent?.let { fragment.startActivity(it) }
    }

}
