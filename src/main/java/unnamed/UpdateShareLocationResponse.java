/*
 * Reply type that adds no fields of its own to BaseResponse.
 */
package unnamed;

public class UpdateShareLocationResponse extends BaseResponse {
}
