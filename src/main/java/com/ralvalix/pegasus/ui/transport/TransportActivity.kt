/*
 * Runs the booking screen. It hosts an injected BookingFormFragment, marks the HomeViewModel busy
 * and wires a floating back button that finishes the activity. The view model's backTopVisible
 * value shows or hides that button. A LocationSource passed through newIntent becomes the view
 * model's current filter. When the activity is really left, onDestroy resets the booking state and
 * clears the view model's preferences.
 */
package com.ralvalix.pegasus.ui.transport

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.BookingFormFragment
import unnamed.FragmentHelper
import unnamed.HomeViewModel
import unnamed.LocationSource
import unnamed.ViewIds
import unnamed.hideView
import unnamed.setClickTrackingListener
import unnamed.showView

class TransportActivity : AppActivity2<HomeViewModel>() {

    @Inject
    @JvmField
    var fragmentLazy: Lazy<BookingFormFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added only when contentFrame is empty, so a restored fragment is kept
        // after recreation.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            FragmentHelper.addFragment(this, fragmentLazy?.get() as Fragment, R.id.contentFrame)
        }
        viewModel!!.setBusy(true)
        val imvBack = findViewById<FloatingActionButton>(ViewIds.imvBackTop)!!
        imvBack.setClickTrackingListener {
            finish()
        }

        // Each emitted true shows the button and each false hides it, and the view is looked up
        // again on every emission instead of reusing imvBack.
        viewModel!!.backTopVisible.observe(this) {
            val imvBackTop = findViewById<FloatingActionButton>(ViewIds.imvBackTop)!!
            if (it)
                imvBackTop.showView()
            else
                imvBackTop.hideView()
        }
        // A missing extra, or one of another type, becomes null through the safe cast, so the
        // filter is then set to null.
        viewModel!!.setCurrentFilter(intent?.getSerializableExtra("modelFCM") as? LocationSource)
    }

    override fun onDestroy() {
        // This is skipped on configuration changes, so the booking state and stored preferences
        // are kept while the retained view model lives on, and cleared once the screen is left.
        if (!isChangingConfigurations) {
            viewModel!!.bookingState.reset()
            viewModel!!.preferences.clear()
        }
        super.onDestroy()
    }

    override val layoutResId: Int
        get() = R.layout.transport_act

    override val viewModelClass: Class<HomeViewModel>
        get() = HomeViewModel::class.java

    companion object {
        fun newIntent(context: Context, modelFCM: LocationSource?): Intent
                = Intent(context, TransportActivity::class.java).putExtra("modelFCM", modelFCM)
    }
}
