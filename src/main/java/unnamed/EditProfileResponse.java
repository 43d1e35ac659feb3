/*
 * A BaseResponse subtype with no members of its own, so it carries only what BaseResponse defines.
 */
package unnamed;

public class EditProfileResponse extends BaseResponse {
}
