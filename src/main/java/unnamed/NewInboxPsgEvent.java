/*
 * Inbox message summary with public fields and getters only: id, subject, image, read flag and
 * content id. It carries no body text.
 */
package unnamed;

public class NewInboxPsgEvent extends BaseResponse {
    public String _id;
    public String subject;
    public String image;
    public boolean isRead;
    // Id of the InboxContent object that holds the message body.
    public String contentId;

    public String getSubject() {
        return subject;
    }

    public String getImage() {
        return image;
    }

    public boolean isRead() {
        return isRead;
    }

    public String getContentId() {
        return contentId;
    }

    public String get_id() {
        return _id;
    }
}
