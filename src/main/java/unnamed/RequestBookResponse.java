package unnamed;

/**
 * Result of a charge pushed over the socket after a booking request (`preauth_result`,
 * `chargeIntercityBooking_result`).
 */
public class RequestBookResponse extends BaseResponse {
}
