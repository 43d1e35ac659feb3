package unnamed

/** The payment-method list adapter under the name the food and delivery screens use. */
typealias CardPaymentAdapter = PaymentMethodAdapter
