/*
 * Holds the response body of a booking cancellation: the BaseResponse fields plus a CancelInfo
 * with the booking id, who cancelled, whether a charge applies, the tech fee, delivery details and
 * the booking itself.
 */
package unnamed;

import java.io.Serializable;

public class BookCancelResponse extends BaseResponse {
    public CancelInfo info;

    public CancelInfo getInfo() {
        return info;
    }

    public void setInfo(CancelInfo info) {
        this.info = info;
    }

    /**
     * Being Serializable lets the info travel in an Intent or Bundle, but DeliveryInfo and Booking
     * must be Serializable too, or writing it fails at runtime.
     */
    public static class CancelInfo implements Serializable {
        public String bookId;
        public String canceller;
        public boolean charge;
        public double techFee;
        public DeliveryInfo deliveryInfo;
        public Booking ticketDetail;

        public String getBookId() {
            return bookId;
        }

        public String getCanceller() {
            return canceller;
        }

        public boolean getCharge() {
            return charge;
        }

        public double getTechFee() {
            return techFee;
        }

        public DeliveryInfo getDeliveryInfo() {
            return deliveryInfo;
        }

        public Booking getTicketDetail() {
            return ticketDetail;
        }
    }
}
