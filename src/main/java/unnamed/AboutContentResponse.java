/*
 * A response with no fields of its own beyond those of BaseResponse.
 */
package unnamed;

public class AboutContentResponse extends BaseResponse {
}
