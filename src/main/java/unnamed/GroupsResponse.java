/*
 * Another BaseResponse subtype with no members of its own.
 */
package unnamed;

public class GroupsResponse extends BaseResponse {
}
