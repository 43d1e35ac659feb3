/*
 * Wraps a reply whose response field is one string, readable only through getResponse.
 */
package unnamed;

public class TrackUrlResponse extends BaseResponse {
    // used by ride
    private String response;

    public String getResponse() {
        return response;
    }
}
