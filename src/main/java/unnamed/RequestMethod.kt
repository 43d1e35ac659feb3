/*
 * Each constant carries in rawValue the exact method name string that identifies its query.
 */
package unnamed

/** Data queries Flutter sends on ChannelType.REQUEST. */
enum class RequestMethod(val rawValue: String) {
    GET_WALLET_INFO("getWalletInfo"),
    GET_BOOKING_CARDS("getBookingCards"),
    GET_SERVICES("getServices"),
    GET_MENU_FEED("getMenuFeed"),
    GET_HOME("getHome"),
    GET_POINT_INFO("getPointInfo")
}
