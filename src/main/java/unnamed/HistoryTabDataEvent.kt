package unnamed

/** Posted on the bus by a history list: whether the list of history tab `tab` has any item. */
data class HistoryTabDataEvent(val hasData: Boolean, val tab: Int)
