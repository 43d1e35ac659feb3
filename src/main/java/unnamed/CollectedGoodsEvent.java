/*
 * Event that goods were collected; info names the booking and the time of collection.
 */
package unnamed;

import java.io.Serializable;

public class CollectedGoodsEvent extends BaseResponse {
    public CollectedGoodsInfo info;

    public CollectedGoodsInfo getInfo() {
        return info;
    }

    public void setInfo(CollectedGoodsInfo info) {
        this.info = info;
    }

    public static class CollectedGoodsInfo implements Serializable {
        public String bookId;
        /**
         * A plain String, not parsed here.
         */
        public String time;

        public String getBookId() {
            return bookId;
        }

        public String getTime() {
            return time;
        }
    }
}
