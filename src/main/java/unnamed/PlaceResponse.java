/*
 * Response model whose response field holds one saved place.
 */
package unnamed;

public class PlaceResponse extends BaseResponse {
    public BookingLocation response;
}
