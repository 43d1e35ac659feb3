/*
 * Each constant keeps its exact wire string in rawValue, e.g. GET_SETTINGS carries "getSettings";
 * constant names and wire strings differ only in case style.
 */
package unnamed

/** Requests the food/mart Flutter module sends on the merchant ACTION channel. */
enum class LocationAction(val rawValue: String) {
    SEARCH_LOCATION("searchLocation"),
    GET_LOCATION("getLocation"),
    PAYMENT_METHOD("paymentMethod"),
    GET_PAYMENT_METHOD("getPaymentMethod"),
    CHANGE_PROMO_CODE("changePromoCode"),
    CHANGE_PICKUP_TIME("changePickupTime"),
    GET_SETTINGS("getSettings"),
    CHECK_AUTO_APPLY_PROMO("checkAutoApplyPromo"),
    GET_DEEP_LINK("getDeepLink"),
    EXIT("exit")
}
