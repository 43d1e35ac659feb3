/*
 * Response type carrying one mutable destination location, which is null until set.
 */
package unnamed;

public final class RouteDestination extends BaseResponse {
    public final BookingLocation getDestination() {
        return this.destination;
    }

    public final void setDestination(BookingLocation destination) {
        this.destination = destination;
    }

    public BookingLocation destination;
}
