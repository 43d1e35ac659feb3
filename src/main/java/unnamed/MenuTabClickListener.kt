/*
 * Handles a menu tab click. Intercity and delivery open their own flows with all arguments null.
 * Any other menu type selects the tab and switches the form to that menu with animation.
 */
package unnamed

import android.view.View
import com.google.android.material.tabs.TabLayout

internal class MenuTabClickListener(
    private val menu: FleetConfig.MenuType,
    private val fragment: BookingFormFragment,
    private val tab: TabLayout.Tab,
) : (View) -> Unit {
    override fun invoke(view: View) {
        when (menu) {
            // For intercity and delivery the tab itself is not selected.
            FleetConfig.MenuType.INTERCITY -> fragment.openIntercity(null, null, null)
            FleetConfig.MenuType.DELIVERY -> fragment.openDelivery(null, null)
            else -> {
                tab.select()
                fragment.selectMenu(menu, animated = true)
            }
        }
    }
}
