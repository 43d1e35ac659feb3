package unnamed;

public class BookingCountResponse extends BaseResponse {
    // used by intercity
    public Integer completed;

    public Integer getCompleted() {
        return completed;
    }
}
