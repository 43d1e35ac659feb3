/*
 * Adds a PaymentMethodInfo payload, read through getResponse, to BaseResponse.
 */
package unnamed;

public class WalletInfo extends BaseResponse {
    public PaymentMethodInfo response;

    public PaymentMethodInfo getResponse() {
        return response;
    }
}
