package unnamed;

public class UnionCheckResponse extends BaseResponse {
}
