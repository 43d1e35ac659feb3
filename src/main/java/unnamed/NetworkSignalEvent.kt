package unnamed

/** Posted on the bus when the mobile signal changes; connectionType is an AppInfo.ConnectionType ordinal. */
class NetworkSignalEvent(val connectionType: Int)
