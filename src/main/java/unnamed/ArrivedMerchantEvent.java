/*
 * Same shape as the other arrival events: info carries its own bookId, apart from BaseResponse's,
 * and is Serializable like its event.
 */
package unnamed;

import java.io.Serializable;

public class ArrivedMerchantEvent extends BaseResponse {
    public ArrivedMerchantInfo info;

    public ArrivedMerchantInfo getInfo() {
        return info;
    }

    public void setInfo(ArrivedMerchantInfo info) {
        this.info = info;
    }

    public static class ArrivedMerchantInfo implements Serializable {
        public String bookId;

        public String getBookId() {
            return bookId;
        }
    }
}
