/*
 * A BaseResponse subtype that declares no members of its own.
 */
package unnamed;

public class StartedTripEvent extends BaseResponse {
}
