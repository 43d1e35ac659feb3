package unnamed;

public class ChangeDestinationEtaResponse extends BaseResponse {
}
