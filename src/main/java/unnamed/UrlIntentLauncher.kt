/*
 * Starts the intent buildDeepLinkIntent makes for a URL; URLs it cannot map are ignored.
 */
package unnamed

internal class UrlIntentLauncher(
    private val fragment: PlaceOrderFragment
) : (String) -> Unit {
    override fun invoke(url: String) {
        val intent = buildDeepLinkIntent(url, fragment.requireActivity())
        intent?.let { fragment.startActivity(it) }
    }
}
