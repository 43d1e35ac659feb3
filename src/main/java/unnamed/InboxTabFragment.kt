package unnamed

import com.mivitra.ashevilletaxi.R
import javax.inject.Inject

/** The inbox tab of the home screen; while it is the shown tab the inbox badge is hidden. */
class InboxTabFragment @Inject constructor() : BaseFragment<HomeViewModel>() {

    override fun getLayoutId(): Int = R.layout.inbox_tab

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // The pager marks its current page menu-visible, so this runs when the tab is selected.
        if (menuVisible && isAdded) {
            eventBus.post(PopupEvent().apply { show = false })
        }
    }
}
