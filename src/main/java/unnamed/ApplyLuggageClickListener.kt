/*
 * Copies the passenger and luggage counts typed in a dialog into the booking form. Each count is
 * read as raw text and passed to the view model's applyNumberInput with its index. Each count is
 * then shown as formatted text in the matching label on the fragment's own view. The bottom sheet
 * is cancelled only after both counts are applied.
 */
package unnamed

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mivitra.ashevilletaxi.R
import com.mivitra.lib.ui.TextView

internal class ApplyLuggageClickListener(
    private val view: View,
    private val fragment: BookingFormFragment,
    private val dialog: BottomSheetDialog,
) : (View) -> Unit {
    override fun invoke(it: View) {
        // The text is passed on unparsed, so any check of the number is left to applyNumberInput.
        val person = view.findViewById<com.mivitra.lib.ui.TextView>(ViewIds.tv_content_mess)!!
            .text
            .toString()
        // The !! throws if the fragment has no view model, before either count is applied.
        val scheduleViewModel: HomeViewModel = fragment.homeViewModel()!!
        // 0 = passengers, 1 = luggage
        scheduleViewModel.applyNumberInput(person, 0)
        // fragment.view!! throws if the fragment's view has already been destroyed.
        fragment.view!!.findViewById<TextView>(ViewIds.tv_passenger)!!
            .text = HtmlFormatter.format(fragment.getString(R.string.format_x_luggage, person), 0)

        val luggage = view.findViewById<com.mivitra.lib.ui.TextView>(ViewIds.tv_content_mess_luggage)!!
            .text
            .toString()
        scheduleViewModel.applyNumberInput(luggage, 1)
        fragment.view!!.findViewById<TextView>(ViewIds.tv_luggage)!!
            .text = HtmlFormatter.format(fragment.getString(R.string.format_x_luggage, luggage), 0)
        dialog.cancel()
    }
}
