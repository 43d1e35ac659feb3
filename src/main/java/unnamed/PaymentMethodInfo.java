/*
 * Holds the wallet balance and the deposit minimum and maximum as Price values; only paxWallet has
 * a getter.
 */
package unnamed;

import java.io.Serializable;

public class PaymentMethodInfo implements Serializable {
    public Price paxWallet;
    public Price minimumDeposit;
    public Price maximumDeposit;

    public Price getPaxWallet() {
        return paxWallet;
    }
}
