/*
 * Extends BaseResponse with a list of BookingLocation items in the public response field.
 */
package unnamed;

import java.util.List;

public class PlacesResponse extends BaseResponse {
    public List<BookingLocation> response;
}
