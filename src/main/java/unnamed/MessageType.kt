/*
 * Each rawValue is the method string that is sent; match on rawValue, not the constant name.
 */
package unnamed

/** Pushes the app sends to Flutter on ChannelType.RECEIVE. */
enum class MessageType(val rawValue: String) {
    UPDATE_POINT_INFO("updatePointInfo"),
    UPDATE_WALLET_INFO("updateWalletInfo"),
    UPDATE_BOOKING_CARD("updateBookingCard")
}
