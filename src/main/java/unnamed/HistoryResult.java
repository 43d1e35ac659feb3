/*
 * Extends BaseResponse with a list of Booking items in response, which getResponse returns as is.
 */
package unnamed;

import java.util.ArrayList;

public class HistoryResult extends BaseResponse {
    public ArrayList<Booking> response;

    public ArrayList<Booking> getResponse() {
        return response;
    }
}
