/*
 * Accepted reply whose info carries the booking id; info and bookId are null when unset, and
 * setInfo can replace info.
 */
package unnamed;

import java.io.Serializable;

public class MerchantAcceptedEvent extends BaseResponse {
    public MerchantAcceptedInfo info;

    public MerchantAcceptedInfo getInfo() {
        return info;
    }

    public void setInfo(MerchantAcceptedInfo info) {
        this.info = info;
    }

    public static class MerchantAcceptedInfo implements Serializable {
        public String bookId;

        public String getBookId() {
            return bookId;
        }
    }
}
