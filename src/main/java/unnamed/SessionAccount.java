/*
 * Response carrying an account _id and a nested serializable CompanyInfo that holds a single name.
 */
package unnamed;

import java.io.Serializable;

public class SessionAccount extends BaseResponse {
    public String _id;
    public CompanyInfo companyInfo;

    public static class CompanyInfo implements Serializable {
        public String name;
    }
}
