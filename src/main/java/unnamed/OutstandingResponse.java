/*
 * Models the outstanding receipts reply. response wraps the currency, the zone, the total and
 * listBooking, which isOutstandingMatch checks for null or empty.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public class OutstandingResponse extends BaseResponse {
    public Data response;

    public static class Data implements Serializable {
        public String mCurrency;
        public String mZoneId;
        /**
         * Boxed, so it is null when the reply lacks it, and unboxing null throws.
         */
        public Double totalOutstanding;
        public ArrayList<Item> listBooking;
    }

    public static class Item implements Serializable {
        public String bookId;
        public String completedTime;
        public String timeZoneDestination;
        public Double pendingAmount;
        public String paymentStatus;
    }
}
