package unnamed;

public class ApiResponse extends BaseResponse {
}
