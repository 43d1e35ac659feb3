/*
 * A reply that carries nothing beyond what BaseResponse holds.
 */
package unnamed;

public class ReferUserResponse extends BaseResponse {
}
