/*
 * Response type with no fields of its own beyond those inherited from BaseResponse.
 */
package unnamed;

public final class EmptyResponse extends BaseResponse { }
