/*
 * Opens the messages screen for one booking. createIntent stores the bookId extra with CLEAR_TOP,
 * and onCreate adds the injected fragment to contentFrame on first creation. onNewIntent swaps in
 * the newer intent before adding a fresh fragment.
 */
package com.ralvalix.pegasus.ui.messages

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.addFragment
import unnamed.MessagesFragment
import unnamed.MessagesViewModel

class MessagesActivity : AppActivity2<MessagesViewModel>() {

    @Inject
    @JvmField
    var fragmentProvider: Lazy<MessagesFragment>? = null

    @JvmField
    val layoutId = R.layout.messages_act

    companion object {

        fun createIntent(context: Context, bookId: String?): Intent =
            Intent(context, MessagesActivity::class.java).apply {
                putExtra("bookId", bookId)
                setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
    }

    override fun getLayoutResId(): Int = layoutId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ensureServiceRunning()
        setBackButtonVisible(true)
        // A fragment restored after recreation already sits in contentFrame, so this check stops a
        // duplicate.
        if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
            // If fragmentProvider was never injected, null is cast to Fragment and this throws.
            addFragment(fragmentProvider?.get() as Fragment, R.id.contentFrame)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent's bookId is injected into a fresh fragment, which replaces the shown one.
        setIntent(intent)
        addFragment(MessagesFragment(), R.id.contentFrame)
    }

    override val viewModelClass: Class<MessagesViewModel> get() = MessagesViewModel::class.java
}
