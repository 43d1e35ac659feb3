/*
 * Opens the third-party screen. newIntent packs the caller's url, type and origin into one
 * serializable extra. The activity shows a back button and hosts an injected ThirdPartyFragment in
 * contentFrame. BonusSheet is handed to the base class as the view model type.
 */
package com.ralvalix.pegasus.ui.third_party

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import java.io.Serializable
import javax.inject.Inject
import unnamed.BonusSheet
import unnamed.FragmentHelper
import unnamed.ThirdPartyFragment

class ThirdPartyActivity : AppActivity2<BonusSheet>() {

    override val layoutResId: Int = R.layout.third_party_act

    // Extra handed to the third-party screen: where it was opened from and the page to show.
    data class ThreeDSInfo(
        var from: Int,
        var url: String?,
        var type: String?
    ) : Serializable

    @Inject
    @JvmField
    var fragmentLazy: Lazy<ThirdPartyFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackButtonVisible(true)
        // The fragment is added only on a fresh start; after recreation the restored one is
        // reused.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            FragmentHelper.addFragment(this, fragmentLazy?.get() as Fragment, R.id.contentFrame)
        }
    }

    override val viewModelClass: Class<BonusSheet>
        get() = BonusSheet::class.java

    companion object {
        /**
         * from defaults to 0 when the caller omits it, and all three values travel under one fixed
         * key that the reading side must match.
         */
        fun newIntent(context: Context, url: String?, type: String?, from: Int = 0): Intent
            = Intent(context, ThirdPartyActivity::class.java).putExtra("TopUpGCashResponse",
            ThreeDSInfo(from, url, type))
    }
}
