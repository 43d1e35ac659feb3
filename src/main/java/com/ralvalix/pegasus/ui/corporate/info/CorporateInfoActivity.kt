/*
 * Shows corporate info: createIntent packs the trip and account objects as extras, and onCreate
 * binds CorporateInfoViewModel and puts the injected CorporateInfoFragment in contentFrame when it
 * is empty.
 */
package com.ralvalix.pegasus.ui.corporate.info

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.CorporateInfoFragment
import unnamed.CorporateInfoViewModel
import unnamed.FragmentHelper
import unnamed.SessionAccount
import unnamed.TripInfo

class CorporateInfoActivity : AppActivity2<CorporateInfoViewModel>() {

    @JvmField
    @Inject
    var corporateInfoFragment: Lazy<CorporateInfoFragment>? = null
    override val layoutResId: Int = R.layout.corporate_info_act
    override val viewModelClass = CorporateInfoViewModel::class.java
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = supportFragmentManager.findFragmentById(R.id.contentFrame)
        if (content == null) {
            FragmentHelper.addFragment(this, corporateInfoFragment?.get() as Fragment, R.id.contentFrame)
        }

    }

    companion object {
        /**
         * Both arguments may be null and are put as they are. The keys "TravelerInfoResponse" and
         * "CompanyResponse" must match whatever reads them, and TripInfo and SessionAccount must
         * fit one of putExtra's object overloads.
         */
        fun createIntent(context: Context, travelerInfo: TripInfo?, company: SessionAccount?): Intent {
            val intent = Intent(context, CorporateInfoActivity::class.java)
            intent.putExtra("TravelerInfoResponse", travelerInfo)
            intent.putExtra("CompanyResponse", company)
            return intent
        }
    }
}
