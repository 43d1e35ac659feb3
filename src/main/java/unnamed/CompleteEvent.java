/*
 * Event that a booking is complete. info holds the booking id, paymentBy, the ticket as a Booking,
 * and an avatar string.
 */
package unnamed;

import java.io.Serializable;

public class CompleteEvent extends BaseResponse {
    public CompleteInfo info;

    public CompleteInfo getInfo() {
        return info;
    }

    public void setInfo(CompleteInfo info) {
        this.info = info;
    }

    public static class CompleteInfo implements Serializable {
        public String bookId;
        /**
         * Boxed, so it is null when not sent; unboxing it straight into an int throws
         * NullPointerException.
         */
        public Integer paymentBy;
        public Booking ticket;
        public String avatar;

        public String getBookId() {
            return bookId;
        }

        public Integer getPaymentBy() {
            return paymentBy;
        }

        public Booking getTicket() {
            return ticket;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
