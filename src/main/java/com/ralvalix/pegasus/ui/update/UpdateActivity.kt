/*
 * Shows the update screen by hosting an injected InjectableFragment in contentFrame of update_act,
 * with UpdateViewModel as the base class's view model. Callers start it through newIntent, which
 * passes the origin, the package id and the whatIsNew list as separate extras.
 */
package com.ralvalix.pegasus.ui.update

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.FragmentHelper
import unnamed.InjectableFragment
import unnamed.UpdateViewModel

class UpdateActivity : AppActivity2<UpdateViewModel>() {

    @Inject
    @JvmField
    var fragmentLazy: Lazy<InjectableFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This guards against adding a duplicate fragment when the activity is recreated with its
        // fragment already restored.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            FragmentHelper.addFragment(this, fragmentLazy?.get() as Fragment, R.id.contentFrame)
        }
    }

    override val layoutResId: Int
        get() = R.layout.update_act

    override val viewModelClass: Class<UpdateViewModel>
        get() = UpdateViewModel::class.java


    companion object {
        fun newIntent(context: Context, from: Int, packageId: String?, whatIsNew: ArrayList<String>?): Intent {
            return Intent(context, UpdateActivity::class.java).apply {
                // All three extras are always written, so a null packageId or whatIsNew is stored
                // as a null extra rather than left out.
                putExtra("FROM", from)
                putExtra("packageId", packageId)
                putExtra("whatIsNew", whatIsNew)
            }
        }
    }
}
