package unnamed;

public class CreditToken extends BaseResponse {
}
