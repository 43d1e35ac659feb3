/*
 * Hosts one content fragment inside a material bottom sheet dialog and tunes the sheet by the
 * content's class. The caller sets the content and an optional dismiss listener before showing.
 * onCreateView inflates the sheet layout, adds the content as a child fragment and builds a
 * SheetController over the view. Each onResume makes the dialog cancelable, then sets the peek
 * height, expanded state or cancelability for the matched content type. On dismiss the listener
 * runs first, then the keyboard of any focused input is hidden.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.ListFragment

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mivitra.ashevilletaxi.R

class BottomSheetHost : BottomSheetDialogFragment() {

    private var content: Fragment? = null
    private var sheetController: SheetController? = null
    private var dismissListener: (() -> Unit)? = null
    private var cancelable: Boolean = false

    // Falls back to the stored flag when the controller gives no answer.
    fun isSheetCancelable(): Boolean = sheetController?.isCancelable() ?: cancelable

    /** Set the child content. Must be called before showing. */
    fun setContent(fragment: Fragment?) {
        this.content = fragment
    }

    fun setDismissListener(listener: (() -> Unit)?) {
        this.dismissListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return requireContext().createBottomSheetDialog()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.bottom_sheet, container, false)
        // Only add the content fragment if it isn't there yet.
        if (childFragmentManager.findFragmentById(R.id.frame_content) == null) {
            // When the child manager already holds a fragment in frame_content, the stored content
            // is not added again; otherwise content is required to be non-null here.
            FragmentHelper.replaceFragment(childFragmentManager, content!!, R.id.frame_content)
        }
        sheetController = SheetController(requireActivity(), view)
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        dismissListener?.invoke()
        // Hide keyboard on dismiss
        activity?.currentFocus?.let { focus ->
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(focus.windowToken, 0)
        }
        super.onDismiss(dialog)
    }

    @SuppressLint("InflateParams")
    override fun onResume() {
        super.onResume()
        // Cancelable is the default. Only ProgressFragment turns it off below, and the early
        // return on a detached view leaves it on.
        isCancelable = true

        // The sheet behavior belongs to the parent of this fragment's view, so nothing is tuned
        // until the view is attached.
        val parent = view?.parent ?: return
        val bsb = BottomSheetBehavior.from(parent as View)

        when (val fragment = content) {
            is BookingVehicleFragment -> {
                // Calculate peek height for vehicle list
                val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.vehicle_list_item, null, false)
                itemView.layoutParams = ViewGroup.LayoutParams(itemView.width, ViewGroup.LayoutParams.WRAP_CONTENT)

                val screen = fragment.viewModel
                val bookingState = screen?.bookingState
                val fleetConfig = bookingState?.getFleetConfig()?.value
                val vehicles = fleetConfig?.vehicleTypes
                // Fraction of an extra row added to the peek: 1.5 rows when the fleet config has a
                // group, else 0.5.
                val extendLastLine = if (fleetConfig?.hasGroup() == true) 1.5 else 0.5

                val size = vehicles?.size ?: 2
                // The row was inflated without a parent, so its width is 0. A 0 width spec and an
                // UNSPECIFIED height spec both measure without constraint, giving the row's
                // natural height.
                itemView.measure(itemView.width, View.MeasureSpec.UNSPECIFIED)
                val itemHeight = itemView.measuredHeight
                // At most two full rows plus the extra fraction are shown. For example, itemHeight
                // 100 with five vehicles and no group gives 100 * (2 + 0.5) = 250 px; a missing
                // vehicle list counts as 2.
                bsb.peekHeight = (itemHeight * (size.coerceAtMost(2) + extendLastLine)).toInt()
                fragment.setBottomSheetBehavior(bsb)
            }

            is ProgressFragment -> {
                // Progress content opens fully expanded and cannot be dismissed by back or an
                // outside touch.
                bsb.state = BottomSheetBehavior.STATE_EXPANDED
                isCancelable = false
            }

            is AdjustPriceFragment -> {
                bsb.state = BottomSheetBehavior.STATE_EXPANDED
                isCancelable = true
            }

            is ListFragment -> {
                bsb.state = BottomSheetBehavior.STATE_EXPANDED
            }

            is TripDetailFragment -> {
                isCancelable = true
            }
        }
    }
}
