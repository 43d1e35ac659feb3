/*
 * Adds no fields or methods of its own to BaseResponse.
 */
package unnamed;

public class PaxProfileResponse extends BaseResponse {
}
