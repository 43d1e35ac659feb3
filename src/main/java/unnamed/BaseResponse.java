/*
 * Fields every reply shares; unless something sets them, returnCode is 0 and id and bookId are
 * null.
 */
package unnamed;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    public int returnCode;
    public String id;
    public String bookId;

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getId() {
        return id;
    }

    public String getBookId() {
        return bookId;
    }
}
