/*
 * info adds order and time to its own bookId. order is a boxed Integer, so it stays null when
 * absent, and time is kept as an unparsed string; info is Serializable like its event.
 */
package unnamed;

import java.io.Serializable;

public class ArrivedRecipientEvent extends BaseResponse {
    public ArrivedRecipientInfo info;

    public ArrivedRecipientInfo getInfo() {
        return info;
    }

    public void setInfo(ArrivedRecipientInfo info) {
        this.info = info;
    }

    public static class ArrivedRecipientInfo implements Serializable {
        public String bookId;
        public Integer order;
        public String time;

        public String getBookId() {
            return bookId;
        }

        public Integer getOrder() {
            return order;
        }

        public String getTime() {
            return time;
        }
    }
}
