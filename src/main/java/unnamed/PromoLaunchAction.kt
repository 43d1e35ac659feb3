/*
 * Strips the fare and add-on price from the chosen ETA and stores it as the selection. It then
 * opens the promo screen with a new-booking payload built from the view model, and marks the promo
 * as loading.
 */
package unnamed

import com.ralvalix.pegasus.ui.promo.PromoActivity

internal class PromoLaunchAction(
    private val eta: BookEta,
    private val fragment: BookingFormFragment,
) : () -> Unit {
    override fun invoke() {
        // Both fields are cleared before setEtaSelection, so the stored selection carries no old
        // fare.
        eta.newETAFare = null
        eta.addOnPrice = null
        fragment.setEtaSelection(eta)

        fragment.homeViewModel()!!.let { viewModel ->
            val promoCode = viewModel.buildPromotionCode()
            val destination = viewModel.bookingState.selectedPromo
            val creditCard = viewModel.bookingState.creditCardLive.value
            val bookingObj = BookingInfo("new_book", promoCode, destination, creditCard)
            // The result comes back to the fragment's onActivityResult under request code 33.
            fragment.startActivityForResult(
                PromoActivity.newIntent(fragment.requireActivity(), bookingObj),
                33
            )
            fragment.setPromoLoading(true)
        }
    }
}
