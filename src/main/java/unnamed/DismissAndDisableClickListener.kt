/*
 * Click handler that cancels the dialog held in a shared reference, if one is set, then calls
 * confirmPickup(true) on the view model.
 */
package unnamed

import android.app.Dialog
import android.view.View
import kotlin.jvm.internal.Ref

internal class DismissAndDisableClickListener(
    private val dialog: Ref.ObjectRef<Dialog?>,
    private val fragment: BookingFormFragment,
) : (View) -> Unit {
    override fun invoke(it: View) {
        // element is read at click time, so a dialog stored in the reference after construction is
        // the one cancelled.
        dialog.element?.cancel()
        fragment.homeViewModel()!!.confirmPickup(true)
    }
}
