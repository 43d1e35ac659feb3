/*
 * Reply holding the referral share content: a message text and its subject line, both plain
 * strings that may be null.
 */
package unnamed;

import java.io.Serializable;

public class ContentShareResponse extends BaseResponse {
    public SocialMedia socialMedia;

    public SocialMedia getSocialMedia() {
        return socialMedia;
    }

    /**
     * Serializable, so it can travel as a Bundle extra.
     */
    public static class SocialMedia implements Serializable {
        public String sendReferFriends;
        public String sendReferFriendsSubject;

        public String getSendReferFriends() {
            return sendReferFriends;
        }

        public String getSendReferFriendsSubject() {
            return sendReferFriendsSubject;
        }
    }
}
