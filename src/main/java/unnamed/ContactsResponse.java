package unnamed;

public class ContactsResponse extends BaseResponse {
}
