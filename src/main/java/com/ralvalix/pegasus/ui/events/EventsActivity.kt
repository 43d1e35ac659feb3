/*
 * Shows the events screen in an injected EventsFragment, titles it through the presenter, and
 * reports an open that came from a notification. The title falls back to R.string.quests when
 * getServiceName("quests") returns null.
 */
package com.ralvalix.pegasus.ui.events

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.EventsFragment
import unnamed.FeedDetailPresenter
import unnamed.FragmentHelper

class EventsActivity : AppActivity2<FeedDetailPresenter>() {

	@Inject
	@JvmField
	var fragmentProvider: Lazy<EventsFragment>? = null

	override val layoutResId: Int get() = R.layout.events_act
	override val viewModelClass = FeedDetailPresenter::class.java

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
			// Lazy builds the fragment only here, and a null provider fails this cast, so
			// injection must have set it by now.
			val fragment = fragmentProvider?.get() as Fragment

			FragmentHelper.addFragment(
				activity = this,
				fragment = fragment,
				containerId = R.id.contentFrame
			)
		}

		val questsTitle = presenter!!.getServiceName("quests")
		title = questsTitle ?: getString(R.string.quests)

		val isFromNotification = intent?.getBooleanExtra("is_from_notification", false) ?: false
		val campaignId = intent?.getStringExtra("campaignId")

		// Both signals are required: a notification launch whose campaignId is missing or "" sends
		// nothing, while true plus a non-empty id calls callApiTrackNotify on each onCreate.
		if (isFromNotification && !campaignId.isNullOrEmpty()) {
			presenter?.callApiTrackNotify(campaignId)
		}
	}
}
