package unnamed;

public class TokenMapResponse extends BaseResponse {
    public String tokenMapProvider;
}
