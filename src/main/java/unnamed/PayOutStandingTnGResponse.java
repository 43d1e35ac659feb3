package unnamed;

/** Result of an outstanding amount paid by wallet, pushed over the socket (`payOutstandingSuccessful`). */
public class PayOutStandingTnGResponse extends BaseResponse {
}
