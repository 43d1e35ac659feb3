/*
 * Reply body holding the receipt as a Booking plus a wallet payment event, both public fields with
 * plain getters.
 */
package unnamed;

public class ReceiptResponse extends BaseResponse {
    public Booking response;

    public Booking getResponse() {
        return response;
    }
    // used by mixed
    /** The pending wallet payment that comes with the receipt, if any. */
    public PayByWalletEvent payByWallet;

    public PayByWalletEvent getPayByWallet() {
        return payByWallet;
    }
}
