/*
 * Holds one inbox message as public fields with read-only getters. Nothing here sets or checks the
 * fields, so any of them may be null, and the object is Serializable as a whole.
 */
package unnamed;

import java.io.Serializable;

public class InboxDetail implements Serializable {
    public String subject;
    public String createdDate;
    public String contentType;
    public String url;
    public String inboxContent;

    public String getSubject() {
        return subject;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getContentType() {
        return contentType;
    }

    public String getUrl() {
        return url;
    }

    public String getInboxContent() {
        return inboxContent;
    }
}
