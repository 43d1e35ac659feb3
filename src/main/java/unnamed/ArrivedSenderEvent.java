/*
 * info holds only a bookId, separate from the inherited one. The nested class is Serializable so
 * the event can be serialized whole.
 */
package unnamed;

import java.io.Serializable;

public class ArrivedSenderEvent extends BaseResponse {
    public ArrivedSenderInfo info;

    public ArrivedSenderInfo getInfo() {
        return info;
    }

    public void setInfo(ArrivedSenderInfo info) {
        this.info = info;
    }

    public static class ArrivedSenderInfo implements Serializable {
        public String bookId;

        public String getBookId() {
            return bookId;
        }
    }
}
