/*
 * Click handler that cancels the bottom sheet and then redraws the booking form from the view
 * model's current booking state.
 */
package unnamed

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class CancelAndRefreshClickListener(
    private val dialog: BottomSheetDialog,
    private val fragment: BookingFormFragment,
) : (View) -> Unit {
    override fun invoke(it: View) {
        dialog.cancel()
        // The sheet is already cancelled if this !! throws.
        fragment.homeViewModel()!!.let { viewModel ->
            fragment.showBookingState(viewModel.bookingState)
        }
    }
}
