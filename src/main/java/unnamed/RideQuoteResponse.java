/*
 * A BaseResponse subclass that adds no fields or methods.
 */
package unnamed;

public class RideQuoteResponse extends BaseResponse {
}
