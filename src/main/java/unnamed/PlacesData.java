/*
 * Response model that adds no fields of its own to BaseResponse.
 */
package unnamed;

public class PlacesData extends BaseResponse {
}
