package unnamed;

public class ShortLinkResponse extends BaseResponse {
}
