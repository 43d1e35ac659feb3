package unnamed;

public class ReceiptResponse extends BaseResponse {
    public Booking response;

    public Booking getResponse() {
        return response;
    }
}
