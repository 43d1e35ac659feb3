package unnamed;

public class CheckBookResponse extends BaseResponse {
}
