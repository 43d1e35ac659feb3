package unnamed

/** Posted when an inbox message arrives, to show the unread badge. */
class InboxEvent(val notification: NewInboxPsgEvent?, val show: Boolean = true)
