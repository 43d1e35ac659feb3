package unnamed;

public class ClientSecretResponse extends BaseResponse {
}
