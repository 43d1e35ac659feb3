/*
 * A BaseResponse whose nested info holds the bookId; info is public and null until set, so readers
 * check it before calling getBookId.
 */
package unnamed;

import java.io.Serializable;

public class DispatchTimeoutEvent extends BaseResponse {
    public DispatchTimeoutInfo info;

    public DispatchTimeoutInfo getInfo() {
        return info;
    }

    public void setInfo(DispatchTimeoutInfo info) {
        this.info = info;
    }

    public static class DispatchTimeoutInfo implements Serializable {
        public String bookId;

        public String getBookId() {
            return bookId;
        }
    }
}
