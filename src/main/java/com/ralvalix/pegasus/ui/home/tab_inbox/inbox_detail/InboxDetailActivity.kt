/*
 * Hosts the inbox detail screen. It gives AppActivity2 its layout and view-model class and places
 * an injected InboxDetailFragment in contentFrame. The notification event travels in the launching
 * intent under the "notification" key and may be null.
 */
package com.ralvalix.pegasus.ui.home.tab_inbox.inbox_detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.FragmentHelper
import unnamed.InboxDetailFragment
import unnamed.InboxDetailViewModel
import unnamed.NewInboxPsgEvent

class InboxDetailActivity : AppActivity2<InboxDetailViewModel>() {

    override val layoutResId: Int
        get() = R.layout.inbox_detail_act

    override val viewModelClass: Class<InboxDetailViewModel>
        get() = InboxDetailViewModel::class.java

    @Inject
    @JvmField
    var fragment: Lazy<InboxDetailFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment already in contentFrame, so
        // a new one is added only when the frame is empty.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            FragmentHelper.addFragment(this, fragment?.get() as Fragment, R.id.contentFrame)
        }
    }

    companion object IntentFactory {
        fun createIntent(context: Context, notification : NewInboxPsgEvent?) = Intent(context, InboxDetailActivity::class.java)
                .putExtra("notification", notification)
    }

}
