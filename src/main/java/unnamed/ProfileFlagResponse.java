package unnamed;

public class ProfileFlagResponse extends BaseResponse {
}
