package unnamed

/**
 * Socket state posted on the bus: "reconnect" (with the register return code and reply),
 * "reconnecting", "error", "deletedAccount", "duplicatedAccount", "doAnything" (with the server message).
 */
class SocketEvent(val action: String, val code: Int = 0, val data: Any? = null, val msg: String? = null)
