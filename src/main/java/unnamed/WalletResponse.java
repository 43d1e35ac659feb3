/*
 * BaseResponse subtype with no fields of its own; it only names this reply.
 */
package unnamed;

public class WalletResponse extends BaseResponse {
}
