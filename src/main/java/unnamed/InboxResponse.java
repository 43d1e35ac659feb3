package unnamed;

public class InboxResponse extends BaseResponse {
}
