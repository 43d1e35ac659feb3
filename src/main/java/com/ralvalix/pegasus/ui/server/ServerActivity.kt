/*
 * Hosts the server screen by adding the lazily built ServerFragment to the content frame, using
 * the fleet_act layout and BonusDialog as its view model class.
 */
package com.ralvalix.pegasus.ui.server

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.BonusDialog
import unnamed.FragmentHelper
import unnamed.ServerFragment

class ServerActivity : AppActivity2<BonusDialog>() {


    override fun getLayoutResId(): Int = R.layout.fleet_act

    override val viewModelClass: Class<BonusDialog> get() = BonusDialog::class.java

    @Inject
    @JvmField
    var serverFragment: Lazy<ServerFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped when the frame already holds a restored fragment, which keeps a recreated
        // activity from stacking a second ServerFragment.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            FragmentHelper.addFragment(
                this,
                serverFragment?.get() as Fragment,
                R.id.contentFrame
            )
        }
    }

}
