/*
 * On click, closes the alert, posts a ResetEvent on the fragment's event bus, opens the home
 * screen and finishes the current activity.
 */
package unnamed

import androidx.appcompat.app.AlertDialog

import android.view.View
import com.ralvalix.pegasus.ui.home.HomeActivity
import androidx.fragment.app.FragmentActivity

class GoHomeClickHandler(
    private val dialog: AlertDialog,
    private val fragment: IntercityPaymentFragment,
    private val activity: FragmentActivity
) : (View) -> Unit {

    override fun invoke(it: View) {
        dialog.cancel()
        fragment.eventBus.post(ResetEvent())
        // The home screen is started before finish(), so the app still has a screen when this
        // activity goes away.
        fragment.startActivity(HomeActivity.createIntent(activity, "Activity"))
        activity.finish()
    }

}
