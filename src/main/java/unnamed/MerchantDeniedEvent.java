/*
 * Denied reply whose info carries the booking id and the full booking; info and both of its fields
 * are null when unset, and setInfo can replace info.
 */
package unnamed;

import java.io.Serializable;

public class MerchantDeniedEvent extends BaseResponse {
    public MerchantDeniedInfo info;

    public MerchantDeniedInfo getInfo() {
        return info;
    }

    public void setInfo(MerchantDeniedInfo info) {
        this.info = info;
    }

    public static class MerchantDeniedInfo implements Serializable {
        public String bookId;
        public Booking ticketDetail;

        public String getBookId() {
            return bookId;
        }

        public Booking getTicketDetail() {
            return ticketDetail;
        }
    }
}
