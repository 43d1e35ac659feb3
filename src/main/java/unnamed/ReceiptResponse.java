package unnamed;

public class ReceiptResponse extends BaseResponse {
}
