/*
 * Click handler that cancels the dialog currently stored in a shared reference, when one is there,
 * and then redraws the booking form from the view model's booking state.
 */
package unnamed

import android.app.Dialog
import android.view.View
import kotlin.jvm.internal.Ref

internal class DismissAndRefreshClickListener(
    private val dialog: Ref.ObjectRef<Dialog?>,
    private val fragment: BookingFormFragment,
) : (View) -> Unit {
    override fun invoke(it: View) {
        dialog.element?.cancel()
        fragment.homeViewModel()!!.let { scheduleViewModel ->
            fragment.showBookingState(scheduleViewModel.bookingState)
        }
    }
}
