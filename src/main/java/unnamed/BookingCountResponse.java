package unnamed;

public class BookingCountResponse extends BaseResponse {
    // used by account
    public int completed;

    public int getCompleted() {
        return completed;
    }
}
