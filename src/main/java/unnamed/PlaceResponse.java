package unnamed;

public class PlaceResponse extends BaseResponse {
}
