/*
 * Holds one code string, set through the constructor and read through getCode; all other reply
 * fields come from BaseResponse.
 */
package unnamed;

/**
 * Reply of /api/v3/referral/edit_code; also built locally to carry an error code.
 */
public class ReferralCodeResponse extends BaseResponse {
    public String code;

    public ReferralCodeResponse(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
