/*
 * Shows a feed item in an injected FeedDetailFragment, but only while the session is valid;
 * otherwise it opens LauncherActivity and closes itself. With a valid session it adds the fragment
 * on first creation, calls ensureServiceRunning, and reports notification launches that carry a
 * campaignId. A later intent delivered to the running activity may carry a ShareModel, which the
 * presenter shares.
 */
package com.ralvalix.pegasus.ui.feed_detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.ralvalix.pegasus.ui.launch.LauncherActivity
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.FeedDetailFragment
import unnamed.FeedDetailPresenter
import unnamed.FragmentHelper
import unnamed.ShareModel

class FeedDetailActivity : AppActivity2<FeedDetailPresenter>() {

	@Inject
	@JvmField
	var fragmentProvider: Lazy<FeedDetailFragment>? = null
	override val layoutResId: Int get() = R.layout.feed_detail_act
	override val viewModelClass = FeedDetailPresenter::class.java

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		if (presenter!!.isSessionValid) {
			if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
				val fragment = fragmentProvider?.get() as Fragment

				FragmentHelper.addFragment(
					activity = this,
					fragment = fragment,
					containerId = R.id.contentFrame
				)

			}

			ensureServiceRunning()

			val isFromNotification = intent?.getBooleanExtra("is_from_notification", false) ?: false
			val campaignId = intent?.getStringExtra("campaignId")

			if (isFromNotification && !campaignId.isNullOrEmpty()) {
				presenter?.callApiTrackNotify(campaignId)
			}
		} else {
			// Calling finish right after starting the launcher takes this screen off the back
			// stack, so Back cannot return to it without a session.
			startActivity(Intent(applicationContext, LauncherActivity::class.java))
			finish()
		}
	}

	/**
	 * super.onNewIntent leaves getIntent() unchanged, so the extras onCreate read still come from
	 * the first launch; only shareModel is taken from this new intent.
	 */
	public override fun onNewIntent(intent: Intent?) {
		super.onNewIntent(intent)

		(intent?.getSerializableExtra("shareModel") as? ShareModel)?.let {
			presenter!!.share(it, this)
		}
	}


	companion object {

		fun createIntent(context: Context, data: String): Intent {
			return Intent(context, FeedDetailActivity::class.java)
					.putExtra("feedData", data)
		}
	}
}
