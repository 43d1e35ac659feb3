package unnamed;

public class ReferHistoryResponse extends BaseResponse {
}
