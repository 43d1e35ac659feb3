/*
 * Builds one checkbox per additional service of the booking that the host activity's bookId names.
 * Each toggle is written straight into that service object. Save sends the same list through the
 * view model. The fragment then waits on bookResult: a true code sets RESULT_OK and closes the
 * activity, and anything else shows a connection error toast.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import com.mivitra.ashevilletaxi.R
import com.ralvalix.pegasus.ui.book.update.BookUpdateActivity

/** The content of BookUpdateActivity for update type 1: the booking's additional services, saved through paxEditBooking. */
class BookUpdateFragment : BaseFragment<BookUpdateViewModel>() {
    override fun getLayoutId(): Int = R.layout.book_update_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast requires a BookUpdateActivity host.
        val book = viewModel!!.getBook((requireActivity() as BookUpdateActivity).bookId)
        // A booking missing from the repository closes the screen before any view is filled.
        if (book == null) {
            requireActivity().finish()
            return
        }
        // A booking whose services are null shows no checkboxes, and Save then sends an empty
        // list.
        val services = book.bookAddServices ?: emptyList()
        val list = view.findViewById<LinearLayout>(R.id.llServices)!!
        for (service in services) {
            val box = CheckBox(requireContext())
            box.text = String.format("%s (%s)", service.serviceName, FormatUtils.formatCurrency(book.currencyISO, service.fee))
            box.isChecked = service.active
            // This edits the service object itself, so the booking getBook returned changes as
            // soon as a box is ticked, and Save sends the current states.
            box.setOnCheckedChangeListener { _, checked -> service.active = checked }
            list.addView(box)
        }
        view.findViewById<View>(R.id.btnSave)!!.setClickTrackingListener { viewModel!!.updateServices(book, services) }
        // A result whose code is not true, including a null result, shows the error toast and
        // leaves the screen open.
        viewModel!!.bookResult.observe(viewLifecycleOwner) { result ->
            if (result?.code == true) {
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            } else {
                requireActivity().showLongToastFromResource(R.string.error_can_not_connect, false)
            }
        }
    }
}
