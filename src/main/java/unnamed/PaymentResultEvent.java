/*
 * Plain response model with public fields; both of its own fields default to null.
 */
package unnamed;

/**
 * The reply to a rating (with or without a tip), also posted on the bus: returnCode 113 carries a
 * Stripe clientSecret for the tip, and a wallet payment carries its link in response.
 */
public class PaymentResultEvent extends BaseResponse {
    public String clientSecret;
    public PayByWalletEvent.PayByWalletInfo response;
}
