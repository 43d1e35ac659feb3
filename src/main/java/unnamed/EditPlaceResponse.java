package unnamed;

public class EditPlaceResponse extends BaseResponse {
}
