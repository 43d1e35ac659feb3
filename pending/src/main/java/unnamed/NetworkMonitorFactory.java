/*
 * Picks the network monitor to use: if the app holds ACCESS_NETWORK_STATE, it returns a
 * ConnectedNetworkMonitor wired to the listener; otherwise it returns a NoOpNetworkMonitor that
 * never sees the listener.
 */
package unnamed;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.content.Context;

public class NetworkMonitorFactory {

  public NetworkMonitor createMonitor(
      final Context context,
      final NetworkMonitor.NetworkListener networkListener) {
    // This checks the permission for either the calling process or this app itself.
    boolean hasPermissionToCheckNetworkState =
        context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
            == PERMISSION_GRANTED;

    NetworkMonitor networkMonitor =
        hasPermissionToCheckNetworkState
            ? new ConnectedNetworkMonitor(context, networkListener)
            : new NoOpNetworkMonitor();

    return networkMonitor;
  }
}
