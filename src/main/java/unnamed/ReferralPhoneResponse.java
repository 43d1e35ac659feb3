/*
 * getNumber and getCountry read through the nested info object and return null when the reply has
 * none, so callers can skip a separate null check on getInfo.
 */
package unnamed;

import java.io.Serializable;

/** Phone of the user a referral token belongs to; returnCode 1 is found. */
public class ReferralPhoneResponse extends BaseResponse {
    public PhoneInfo info;

    public PhoneInfo getInfo() {
        return info;
    }

    public String getNumber() {
        return info == null ? null : info.number;
    }

    public String getCountry() {
        return info == null ? null : info.country;
    }

    public static class PhoneInfo implements Serializable {
        public String number;
        public String country;
    }
}
