/*
 * A plain event value: status and transactionId may both be null, and transactionId defaults to
 * null when a caller omits it.
 */
package unnamed

/** Top-up progress on the bus: isUpdate asks the wallet to reload. */
class TopupEvent(val isUpdate: Boolean, val status: TopupEventStatus?, val transactionId: String? = null) {

    enum class TopupEventStatus { PROCESSING, CLOSE, NOTIFY, SUCCESS }
}
