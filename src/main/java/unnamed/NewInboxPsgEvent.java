package unnamed;

public class NewInboxPsgEvent extends BaseResponse {
    public String _id;
    public String subject;
    public String image;

    public String getSubject() {
        return subject;
    }

    public String getImage() {
        return image;
    }
}
