/*
 * rawValue holds the exact method string; match on rawValue, since the constant names differ from
 * those strings.
 */
package unnamed

/** Merchant queries Flutter sends on the merchant REQUEST channels (home and food). */
enum class MerchantMethod(val rawValue: String) {
    HOME_MERCHANTS("homeMerchants"),
    MERCHANT("merchant"),
    MERCHANTS("merchants"),
    ATTRIBUTES("attributes"),
    GET_MENU("getMenu"),
    GET_ETA("getEta"),
    CREATE_ORDER("createOrder")
}
