/*
 * Each constant carries its channel name in rawValue; match incoming strings against rawValue, not
 * against the constant name.
 */
package unnamed

/** The merchant channel of the Flutter home, for location-based merchant queries. */
enum class MerchantChannelType(val rawValue: String) {
    REQUEST("merchant/request")
    // used by mixed
    , ACTION("merchant/action"),
    RECEIVE("merchant/receive")
}
