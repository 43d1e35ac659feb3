package unnamed

/** Posted when the inbox content changes, to show the inbox badge on the home screen. */
class InboxUpdateEvent
