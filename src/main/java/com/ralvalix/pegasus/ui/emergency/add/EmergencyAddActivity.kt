/*
 * Hosts the add-emergency-contact screen: AppActivity2 gets the layout and
 * EmergencyContactViewModel, and an injected AddEmergencyContactFragment fills contentFrame.
 * Callers launch it through createIntent, which stores the contact under the "contact" key.
 */
package com.ralvalix.pegasus.ui.emergency.add

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralvalix.pegasus.AppActivity2
import com.mivitra.ashevilletaxi.R
import dagger.Lazy
import javax.inject.Inject
import unnamed.AddEmergencyContactFragment
import unnamed.EmergencyContact
import unnamed.EmergencyContactViewModel
import unnamed.FragmentHelper

class EmergencyAddActivity : AppActivity2<EmergencyContactViewModel>() {

	@Inject
	@JvmField
	var fragmentProvider: Lazy<AddEmergencyContactFragment>? = null

	override val layoutResId: Int get() = R.layout.emergency_add_act

	override val viewModelClass = EmergencyContactViewModel::class.java

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// On recreation the fragment manager restores the earlier fragment, so adding only when
		// the container is empty avoids stacking a second copy.
		if (supportFragmentManager.findFragmentById(R.id.contentFrame) == null) {
			val fragment = fragmentProvider?.get() as Fragment
			FragmentHelper.addFragment(this, fragment, R.id.contentFrame)
		}
	}


	companion object {
		fun createIntent(context: Context, emergencyContact: EmergencyContact): Intent {
			val intent = Intent(context, EmergencyAddActivity::class.java)
			// The key "contact" must match whatever reads the extra back on the other side.
			intent.putExtra("contact", emergencyContact)
			return intent
		}
	}
}
