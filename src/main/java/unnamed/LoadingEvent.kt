package unnamed

/**
 * Bus event posted when a list or an order finishes loading; loaded is false when nothing came
 * back, tab is the home tab the list belongs to.
 */
data class LoadingEvent(val loaded: Boolean, val tab: Int = 0)
