/*
 * Response model that declares no fields beyond those of BaseResponse.
 */
package unnamed;

public class PointInfoResponse extends BaseResponse {
}
