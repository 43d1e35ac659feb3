/*
 * Handles a PIN result. A null or empty value shows an error toast. Otherwise the value becomes
 * the fragment's pending token, and the card data is resubmitted with no code.
 */
package unnamed

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.mivitra.ashevilletaxi.R

internal class PinResultObserver(
    private val activity: FragmentActivity,
    private val fragment: AddCardFragment
) : Observer<String?> {
    override fun onChanged(pin: String?) {
        if (pin.isNullOrEmpty()) {
            activity.showLongToastFromResource(R.string.error_415, false)
        } else {
            fragment.pendingToken = pin
            fragment.submitCardData(null, false)
        }
    }
}
