package unnamed;

/** Result of a tip payment pushed over the socket (`tip_result`). */
public class RatingResponse extends BaseResponse {
}
