package unnamed;

public class PlacesResponse extends BaseResponse {
}
