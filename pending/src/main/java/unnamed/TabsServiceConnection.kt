package unnamed

import android.content.ComponentName

/**
 * Both callbacks are empty; the connection exists only so TabsClient.connect has a binding to
 * hold.
 */
class TabsServiceConnection : TabsConnectionBase() {
    override fun onCustomTabsServiceConnected(name: ComponentName, client: TabsClient) {
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }
}
