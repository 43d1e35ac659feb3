/*
 * A BaseResponse subtype that adds no fields of its own.
 */
package unnamed;

public class ForceRateResponse extends BaseResponse {
}
