/*
 * Wallet payment reply: response carries a url and the Booking ticket, and either can be null.
 */
package unnamed;

import java.io.Serializable;

public class PayByWalletEvent extends BaseResponse {
    public PayByWalletInfo response;

    public static class PayByWalletInfo implements Serializable {
        public String url;
        public Booking ticket;
    }
}
