/*
 * Extends BaseResponse with an optional IncidentInfo whose only value is a booking id. The nested
 * info is Serializable on its own.
 */
package unnamed;

import java.io.Serializable;

public class IncidentEvent extends BaseResponse {
    public IncidentInfo info;

    public IncidentInfo getInfo() {
        return info;
    }

    public void setInfo(IncidentInfo info) {
        this.info = info;
    }

    public static class IncidentInfo implements Serializable {
        public String bookId;

        public String getBookId() {
            return bookId;
        }
    }
}
