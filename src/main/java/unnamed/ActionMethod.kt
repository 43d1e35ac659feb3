/*
 * Pairs each navigation request with its method name string in rawValue.
 */
package unnamed

/** Navigation requests Flutter sends on ChannelType.ACTION. */
enum class ActionMethod(val rawValue: String) {
    GOTO_SERVICE("gotoService"),
    GOTO_WALLET("gotoWallet"),
    GOTO_BOOK_DETAIL("gotoBookDetail"),
    OPEN_WEB_URL("openWebUrl"),
    OPEN_DEEP_LINK_URL("openDeepLinkUrl"),
    GOTO_POINT("gotoPoint")
}
