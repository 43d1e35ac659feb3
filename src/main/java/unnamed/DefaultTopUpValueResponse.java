package unnamed;

public class DefaultTopUpValueResponse extends BaseResponse {
}
