/*
 * Brings nothing beyond the inherited BaseResponse members.
 */
package unnamed;

public class PaxOverviewResponse extends BaseResponse {
}
