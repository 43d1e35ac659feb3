/*
 * Holds the response body carrying the booking's drop-off location next to the BaseResponse
 * fields.
 */
package unnamed;

public class BookDropOffResponse extends BaseResponse {
    public BookingLocation destination;
}
