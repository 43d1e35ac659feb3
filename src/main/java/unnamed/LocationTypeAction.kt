/*
 * Renders the fragment's locations for one location type through a ChangeLocation whose other two
 * fields are null.
 */
package unnamed

internal class LocationTypeAction(
    private val fragment: PlaceOrderFragment,
    private val typeLocation: Int
) : () -> Unit {
    override fun invoke() {
        val address = DeliveryViewModel.ChangeLocation(null, typeLocation, null)
        PlaceOrderFragment.forwardRenderLocations(fragment, address)
    }
}
