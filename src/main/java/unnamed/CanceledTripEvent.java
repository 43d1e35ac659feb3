/*
 * Server event that a trip was cancelled; info names the booking by its id.
 */
package unnamed;

import java.io.Serializable;

public class CanceledTripEvent extends BaseResponse {
    public CanceledTripInfo info;

    public CanceledTripInfo getInfo() {
        return info;
    }

    public void setInfo(CanceledTripInfo info) {
        this.info = info;
    }

    /**
     * Serializable, so the info can travel as a Bundle extra.
     */
    public static class CanceledTripInfo implements Serializable {
        public String bookId;

        public String getBookId() {
            return bookId;
        }
    }
}
