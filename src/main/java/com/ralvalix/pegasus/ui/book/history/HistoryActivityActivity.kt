/*
 * Hosts the booking history list: the activity binds HistoryActivityViewModel through AppActivity2
 * and places the injected HistoryListFragment in contentFrame, both on creation and on each new
 * intent, but only while the frame is empty.
 */
package com.ralvalix.pegasus.ui.book.history

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.FragmentHelper
import unnamed.HistoryListFragment
import unnamed.HistoryActivityViewModel

class HistoryActivityActivity : AppActivity2<HistoryActivityViewModel>() {

    override val layoutResId: Int = R.layout.history_act_act
    @JvmField
    @Inject
    var historyFragment: Lazy<HistoryListFragment>? = null
    override val viewModelClass = HistoryActivityViewModel::class.java
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val content = supportFragmentManager.findFragmentById(R.id.contentFrame)
        // A recreated activity already holds the restored fragment, so this check leaves that
        // fragment in place; the Lazy is resolved only on this path.
        if (content == null) {
            FragmentHelper.addFragment(this, historyFragment?.get() as Fragment, R.id.contentFrame)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Each new intent adds the history fragment only with the emptiness check used in
        // onCreate.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            FragmentHelper.addFragment(this, historyFragment?.get() as Fragment, R.id.contentFrame)
        }
    }
}
