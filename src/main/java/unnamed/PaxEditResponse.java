package unnamed;

public class PaxEditResponse extends BaseResponse {
}
