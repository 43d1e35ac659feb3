package unnamed

/** Asks the home screen to switch to a tab: 0 home, 1 activity. */
class NavigateTabEvent(val tab: Int)
