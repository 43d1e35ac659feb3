package unnamed;

public class BookingCountResponse extends BaseResponse {
}
