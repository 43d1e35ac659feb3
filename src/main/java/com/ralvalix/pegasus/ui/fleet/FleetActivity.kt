/*
 * Hosts the fleet code screen: AppActivity2 gets the fleet layout and FleetViewModel, and an
 * injected FleetCodeFragment fills contentFrame once.
 */
package com.ralvalix.pegasus.ui.fleet

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.FleetCodeFragment
import unnamed.FleetViewModel
import unnamed.FragmentHelper

class FleetActivity : AppActivity2<FleetViewModel>() {

	@Inject
	@JvmField
	var fragmentProvider: Lazy<FleetCodeFragment>? = null

	override val layoutResId: Int get() = R.layout.fleet_act
	override val viewModelClass = FleetViewModel::class.java

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Skipped on recreation, because the fragment manager restores the existing fragment and a
		// second add would duplicate it.
		if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
			val fragment = fragmentProvider?.get() as Fragment
			FragmentHelper.addFragment(this, fragment, R.id.contentFrame)
		}
	}

}
