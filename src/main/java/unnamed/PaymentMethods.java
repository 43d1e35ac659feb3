/*
 * Holds boxed Boolean flags for credit, wallet, tnGeWallet and vipps; each is null when unset, so
 * a caller has to handle null apart from false.
 */
package unnamed;

import java.io.Serializable;

public class PaymentMethods implements Serializable {
    public Boolean credit;
    public Boolean wallet;
    public Boolean tnGeWallet;
    public Boolean vipps;

    public Boolean getCredit() {
        return credit;
    }

    public Boolean getWallet() {
        return wallet;
    }

    public Boolean getTnGeWallet() {
        return tnGeWallet;
    }

    public Boolean getVipps() {
        return vipps;
    }
}
