package unnamed;

public class PsgUpdateResponse extends BaseResponse {
}
