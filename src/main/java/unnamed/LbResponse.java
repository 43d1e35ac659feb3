/*
 * Response type that adds nothing to BaseResponse and gives this call its own class.
 */
package unnamed;

public class LbResponse extends BaseResponse {
}
