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
