/*
 * Shows one booking's detail: onCreate places BookingFragment into contentFrame, and onNewIntent
 * reads the "from", "bookId" and "action" extras to ask MyBookDetailViewModel for a cancel amount
 * or a dispatch retry, or to clear snackbars. Both lifecycle paths add the fragment only while the
 * frame is empty, while showDetailFragment and refreshDetailFragment run no such check themselves.
 */
package com.ralvalix.pegasus.ui.book.detail

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.BookingFragment
import unnamed.FragmentHelper
import unnamed.IntercityDetailFragment
import unnamed.MyBookDetailViewModel
import unnamed.clearSnackbars

class MyBookDetailActivity : AppActivity2<MyBookDetailViewModel>() {

    override val layoutResId: Int = R.layout.book_detail_act
    @JvmField
    @Inject
    var detailFragment: Lazy<BookingFragment>? = null
    @JvmField
    @Inject
    var historyFragment: Lazy<IntercityDetailFragment>? = null

    @JvmField
    @Inject
    var placeholderText: String = ""

    fun showDetailFragment() {
        FragmentHelper.addFragment(this, detailFragment?.get() as Fragment, R.id.contentFrame)
    }

    fun refreshDetailFragment() {
        showDetailFragment()
    }

    override val viewModelClass = MyBookDetailViewModel::class.java
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ensureServiceRunning()

        // The fragment is added only when contentFrame is empty, so a recreated activity keeps
        // the restored one.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            showDetailFragment()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            FragmentHelper.addFragment(this, detailFragment?.get() as Fragment, R.id.contentFrame)
        }
        // A missing bookId ends the method early, so the action handling is skipped as well; a
        // missing "from" reads as 0, which matches neither branch.
        val from = intent?.getIntExtra("from", 0) ?: return
        val bookId = intent?.getStringExtra("bookId") ?: return
        when (from) {
            // viewModel must be set by this point, since !! throws otherwise.
            2 -> viewModel!!.loadCancelAmount(viewModel!!.fleetId, bookId)
            3 -> viewModel!!.retryDispatch(bookId)
        }
        val action = intent?.getIntExtra("action", -1) ?: -1
        // The action is read independently of "from", so an intent with from=2 and action=1 calls
        // loadCancelAmount twice for the same bookId.
        when (action) {
            0 -> clearSnackbars()
            1 -> viewModel!!.loadCancelAmount(viewModel!!.fleetId, bookId)
        }
    }
}
