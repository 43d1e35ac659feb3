/*
 * Shows the receipt for an injected booking by placing one of three lazily built fragments into
 * the content frame, chosen by the booking's kind, and wires the report-issues button to the view
 * model. onCreate runs the base setup, attaches the receipt fragment and then binds the button.
 */
package com.ralvalix.pegasus.ui.receipt

import android.os.Bundle
import android.widget.Button
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.FoodReceiptFragment
import unnamed.FragmentHelper
import unnamed.Booking
import unnamed.ReceiptDeliveryDetailFragment
import unnamed.ReceiptFragment
import unnamed.ReceiptViewModel
import unnamed.ViewIds
import unnamed.setClickTrackingListener

class ReceiptActivity : AppActivity2<ReceiptViewModel>() {

    override fun getLayoutResId(): Int = R.layout.receipt_act

    override val viewModelClass: Class<ReceiptViewModel> get() = ReceiptViewModel::class.java


    /**
     * Decides which receipt is shown; when null, neither the food test nor the delivery test
     * passes, so the ride receipt is used.
     */
    @Inject
    @JvmField
    var booking: Booking? = null

    @Inject
    @JvmField
    var rideReceiptFragment: Lazy<ReceiptFragment>? = null


    @Inject
    @JvmField
    var deliveryReceiptFragment: Lazy<ReceiptDeliveryDetailFragment>? = null


    @Inject
    @JvmField
    var foodReceiptFragment: Lazy<FoodReceiptFragment>? = null


    /**
     * Food wins over delivery, so a food booking whose carTypeService is "delivery" still gets the
     * food receipt. Lazy.get() is called only in the branch taken, so the other two fragments are
     * never built.
     */
    fun attachReceiptFragment() {
        if (booking?.isFood == true) {
            if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
                FragmentHelper.addFragment(this, foodReceiptFragment?.get() as Fragment,
                    R.id.contentFrame)
            }
        } else {
            if (booking?.carTypeService == "delivery") {
                if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
                    FragmentHelper.addFragment(this, deliveryReceiptFragment?.get() as Fragment,
                        R.id.contentFrame)
                }
            } else {
                // As in the other branches, a ride receipt restored with a recreated activity
                // is kept rather than stacked under a second one.
                if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
                    FragmentHelper.addFragment(this, rideReceiptFragment?.get() as Fragment,
                        R.id.contentFrame)
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachReceiptFragment()
        // The !! makes a layout without this button fail here with an exception rather than later.
        val btnReportIssues: Button = findViewById(ViewIds.btnReportIssues)!!

        btnReportIssues.setClickTrackingListener {
            // Each tap calls markEmailSent on the view model.
            viewModel!!.markEmailSent()
        }
    }

    companion object

}
