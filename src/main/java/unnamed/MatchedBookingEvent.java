/*
 * Booking-matched reply whose data lists the matched items; data is null when unset and can be
 * replaced through setData.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class MatchedBookingEvent extends BaseResponse {
    public List<MatchedBookingItem> data;

    public List<MatchedBookingItem> getData() {
        return data;
    }

    public void setData(List<MatchedBookingItem> data) {
        this.data = data;
    }

    /**
     * Each item carries only a booking id, which is null when unset.
     */
    public static class MatchedBookingItem implements Serializable {
        public String bookId;

        public String getBookId() {
            return bookId;
        }
    }
}
