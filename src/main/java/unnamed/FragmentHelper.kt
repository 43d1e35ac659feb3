/*
 * Helpers that each open a FragmentTransaction, place one fragment in a container and commit it.
 * The replace-based ones first remove whatever the container held, while addFragmentToActivity
 * adds on top. None adds to the back stack, so Back does not reverse them, and the commits run
 * asynchronously, so the fragment is not attached yet when a helper returns.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

object FragmentHelper {

    /**
     * Puts the fragment into the container, replacing whatever it held, so screens that switch
     * steps in one container do not stack fragments.
     */
    @JvmStatic
    fun addFragment(activity: FragmentActivity, fragment: Fragment, containerId: Int) {
        // commit throws IllegalStateException once the activity has saved its state; showFragment
        // differs only in using commitAllowingStateLoss, which does not throw then.
        activity.supportFragmentManager.beginTransaction()
            .replace(containerId, fragment)
            .commit()
    }

    @JvmStatic
    fun addFragmentToActivity(activity: FragmentActivity, fragment: Fragment, containerId: Int) {
        activity.supportFragmentManager.beginTransaction()
            .add(containerId, fragment)
            .commit()
    }

    @JvmStatic
    fun replaceFragment(fragmentManager: FragmentManager, fragment: Fragment, containerId: Int) {
        fragmentManager.beginTransaction()
            .replace(containerId, fragment)
            .commit()
    }

    /**
     * Like addFragment, but tolerates being called after the state was saved, since it is
     * driven by view-model state changes.
     */
    @JvmStatic
    fun showFragment(activity: FragmentActivity, fragment: Fragment, containerId: Int) {
        activity.supportFragmentManager.beginTransaction()
            .replace(containerId, fragment)
            .commitAllowingStateLoss()
    }
}

fun FragmentActivity.addFragment(fragment: Fragment, containerId: Int) =
    FragmentHelper.addFragment(this, fragment, containerId)
