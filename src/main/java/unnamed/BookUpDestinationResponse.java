/*
 * Holds the response body with the booking's updated destination and its list of extra
 * destinations.
 */
package unnamed;

import java.util.List;

public class BookUpDestinationResponse extends BaseResponse {
    public BookingLocation destination;
    public List<BookingLocation> extraDestination;
}
