/*
 * Carries a delivered notice whose Serializable info holds a booking id and an order number.
 */
package unnamed;

import java.io.Serializable;

public class DeliveredEvent extends BaseResponse {
    public DeliveredInfo info;

    public DeliveredInfo getInfo() {
        return info;
    }

    public void setInfo(DeliveredInfo info) {
        this.info = info;
    }

    public static class DeliveredInfo implements Serializable {
        public String bookId;
        /**
         * A boxed Integer that may be null; unboxing it into an int would then throw.
         */
        public Integer order;

        public String getBookId() {
            return bookId;
        }

        public Integer getOrder() {
            return order;
        }
    }
}
