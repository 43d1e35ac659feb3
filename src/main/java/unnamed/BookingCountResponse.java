package unnamed;

public class BookingCountResponse extends BaseResponse {
    // used by mixed
    /** Number of the passenger's completed bookings. */
    public Integer completed;

    public Integer getCompleted() {
        return completed;
    }
}
