/*
 * Declares no members, so it carries only what BaseResponse holds.
 */
package unnamed;

public class StoppedDispatchEvent extends BaseResponse {
}
