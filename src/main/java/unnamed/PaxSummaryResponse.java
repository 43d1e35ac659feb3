/*
 * Declares nothing beyond what it inherits from BaseResponse.
 */
package unnamed;

public class PaxSummaryResponse extends BaseResponse {
}
