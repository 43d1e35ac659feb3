/*
 * rawValue holds the exact method string that is sent, which differs from the constant's name.
 */
package unnamed

/** Pushes the app sends to the food/mart Flutter module on the merchant RECEIVE channel. */
enum class PaymentAction(val rawValue: String) {
    UPDATE_PAYMENT_METHOD("updatePaymentMethod"),
    BACK_PRESSED("backPressed")
}
