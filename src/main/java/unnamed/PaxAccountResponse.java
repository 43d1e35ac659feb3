/*
 * Declares no fields or methods beyond what BaseResponse has.
 */
package unnamed;

public class PaxAccountResponse extends BaseResponse {
}
