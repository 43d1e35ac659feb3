/*
 * Adds a code string beside the inherited numeric returnCode, id and bookId.
 */
package unnamed;

public class ApiResponse extends BaseResponse {

    // used by account
    public String code;

    public String getCode() {
        return code;
    }
}
