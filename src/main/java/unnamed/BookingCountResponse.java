/*
 * Holds the response body with the count of completed bookings; completed is boxed and stays null
 * when absent.
 */
package unnamed;

public class BookingCountResponse extends BaseResponse {
    // used by intercity, delivery and account
    public Integer completed;

    public Integer getCompleted() {
        return completed;
    }
}
