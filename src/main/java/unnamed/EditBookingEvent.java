/*
 * A BaseResponse whose nested info pairs a bookId with a Book named dt; info and both of its
 * fields stay null until filled, so readers check before use.
 */
package unnamed;

import java.io.Serializable;

public class EditBookingEvent extends BaseResponse {
    public EditBookingInfo info;

    public EditBookingInfo getInfo() {
        return info;
    }

    public void setInfo(EditBookingInfo info) {
        this.info = info;
    }

    public static class EditBookingInfo implements Serializable {
        public String bookId;
        public Book dt;

        public String getBookId() {
            return bookId;
        }

        public Book getDt() {
            return dt;
        }
    }
}
