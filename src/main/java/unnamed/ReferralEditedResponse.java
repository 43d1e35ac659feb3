package unnamed;

public class ReferralEditedResponse extends BaseResponse {
}
