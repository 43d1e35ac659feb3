package com.ralvalix.pegasus.ui.promo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import dagger.Lazy
import javax.inject.Inject
import unnamed.BookingInfo
import unnamed.FragmentHelper
import unnamed.PromoFragment
import unnamed.PromoRedeemViewModel

/**
 * Promo list screen: hosts the promo fragment in the window content. Callers start it for result
 * (request 33) with the booking it applies to.
 */
class PromoActivity : AppActivity2<PromoRedeemViewModel>() {

    override val viewModelClass: Class<PromoRedeemViewModel> get() = PromoRedeemViewModel::class.java

    @Inject
    @JvmField
    var promoFragment: Lazy<PromoFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            FragmentHelper.addFragment(this, promoFragment?.get() as Fragment, android.R.id.content)
        }
    }

    companion object {
        /** The booking goes under the "bookingInfo" extra. */
        fun newIntent(context: Context, bookingInfo: BookingInfo): Intent {
            val intent = Intent(context, PromoActivity::class.java)
            intent.putExtra("bookingInfo", bookingInfo)
            return intent
        }

        /** The names FoodActivity (createIntent) and PlaceOrderFragment (launcher.createIntent) start it by. */
        fun createIntent(context: Context, bookingInfo: BookingInfo): Intent = newIntent(context, bookingInfo)
        val launcher get() = this
    }
}
