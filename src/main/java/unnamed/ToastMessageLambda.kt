/*
 * Shows each received string as a long toast on the given activity.
 */
package unnamed

import androidx.fragment.app.FragmentActivity

internal class ToastMessageLambda(private val activity: FragmentActivity) :
    Function1<String, Unit> {
    override fun invoke(it: String) {
        activity.showLongToast(it, false)
    }
}
