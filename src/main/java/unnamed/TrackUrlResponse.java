package unnamed;

public class TrackUrlResponse extends BaseResponse {
}
