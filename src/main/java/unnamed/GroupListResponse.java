/*
 * A BaseResponse subtype that declares nothing beyond what it inherits.
 */
package unnamed;

public class GroupListResponse extends BaseResponse {
}
