package unnamed;

public class CancelAmountResponse extends BaseResponse {
}
