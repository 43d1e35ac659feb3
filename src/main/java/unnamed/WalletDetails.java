/*
 * Serializable holder of wallet settings, made of nullable Boolean flags and a name. The getters
 * return the raw fields, null included, so a caller that needs a plain yes or no for the enable
 * flag uses isActive.
 */
package unnamed;

import java.io.Serializable;

public class WalletDetails implements Serializable {
    public Boolean enable;
    public Boolean viaCredit;
    public Boolean viaWallet;
    public Boolean customizeWallet;
    public String walletName;

    public Boolean getEnable() {
        return enable;
    }

    // The wallet is on when the fleet enables it; a missing flag counts as off.
    public boolean isActive() {
        return Boolean.TRUE.equals(enable);
    }

    public Boolean getViaCredit() {
        return viaCredit;
    }

    public Boolean getViaWallet() {
        return viaWallet;
    }

    public Boolean getCustomizeWallet() {
        return customizeWallet;
    }

    public String getWalletName() {
        return walletName;
    }
}
