/*
 * Response with a short_url field and a code field, each exposed by a plain getter.
 */
package unnamed;

public class ShortLinkResponse extends BaseResponse {
    public String short_url;

    public String getShort_url() {
        return short_url;
    }

    // used by account
    public String code;

    public String getCode() {
        return code;
    }
}
