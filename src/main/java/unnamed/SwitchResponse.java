package unnamed;

public class SwitchResponse extends BaseResponse {
}
