/*
 * Token reply with nothing beyond the fields BaseResponse already declares.
 */
package unnamed;

public class AppTokenResponse extends BaseResponse {
}
