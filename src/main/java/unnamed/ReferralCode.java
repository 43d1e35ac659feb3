/*
 * The constructor sets only code and edited. expiryDate and isExpired stay null unless set through
 * the public fields or filled in on deserialization, so isExpired() may return null.
 */
package unnamed;

import java.io.Serializable;

/**
 * The user's own referral code, as kept in the profile's referralInfo and in FleetInfo.userReferralModel.
 */
public class ReferralCode implements Serializable {
    public String code;
    public boolean edited;
    public String expiryDate;
    public Boolean isExpired;

    public ReferralCode(String code, boolean edited) {
        this.code = code;
        this.edited = edited;
    }

    public String getCode() {
        return code;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public Boolean isExpired() {
        return isExpired;
    }
}
