/*
 * Event that cash was collected for a booking; info names the booking by its id.
 */
package unnamed;

import java.io.Serializable;

public class CollectedCashEvent extends BaseResponse {
    public CollectedCashInfo info;

    public CollectedCashInfo getInfo() {
        return info;
    }

    public void setInfo(CollectedCashInfo info) {
        this.info = info;
    }

    /**
     * Serializable, so the info can travel as a Bundle extra.
     */
    public static class CollectedCashInfo implements Serializable {
        public String bookId;

        public String getBookId() {
            return bookId;
        }
    }
}
