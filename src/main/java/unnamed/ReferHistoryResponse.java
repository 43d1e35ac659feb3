/*
 * A page of referral entries plus the server's total, which the history list uses to stop paging.
 */
package unnamed;

import java.util.List;

public class ReferHistoryResponse extends BaseResponse {
    // used by account
    public List<Referral2> list;
    public Integer total;

    public List<Referral2> getList() {
        return list;
    }

    public Integer getTotal() {
        return total;
    }
}
