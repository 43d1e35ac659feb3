/*
 * On click, closes the sheet, stores the note text in the view model, then lets the fragment react
 * to the new note and refresh payment, in that order.
 */
package unnamed

import android.view.View
import android.widget.EditText
import com.google.android.material.bottomsheet.BottomSheetDialog

class SaveNoteClickHandler(
    private val dialog: BottomSheetDialog,
    private val fragment: IntercityPaymentFragment,
    private val edtNote: EditText
) : (View) -> Unit {

    override fun invoke(it: View) {
        dialog.dismiss()
        // viewModel must be set here, or the !! throws after the dialog has already closed.
        fragment.viewModel!!.setNote(edtNote.text.toString())
        fragment.onNoteUpdated()
        fragment.refreshPayment()
    }

}
