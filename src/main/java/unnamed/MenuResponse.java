package unnamed;

public class MenuResponse extends BaseResponse {
}
