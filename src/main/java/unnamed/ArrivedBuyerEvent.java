/*
 * info carries its own bookId, separate from the inherited one. info is Serializable so the event
 * can be serialized whole.
 */
package unnamed;

import java.io.Serializable;

public class ArrivedBuyerEvent extends BaseResponse {
    public ArrivedBuyerInfo info;

    public ArrivedBuyerInfo getInfo() {
        return info;
    }

    public void setInfo(ArrivedBuyerInfo info) {
        this.info = info;
    }

    public static class ArrivedBuyerInfo implements Serializable {
        public String bookId;

        public String getBookId() {
            return bookId;
        }
    }
}
