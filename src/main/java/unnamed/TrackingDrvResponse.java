package unnamed;

public class TrackingDrvResponse extends BaseResponse {
}
