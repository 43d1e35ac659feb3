/*
 * BaseResponse subtype that adds no fields or behaviour.
 */
package unnamed;

public final class UpdatedBalanceEvent extends BaseResponse {

	public UpdatedBalanceEvent() {
	}
}
