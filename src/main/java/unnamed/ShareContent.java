/*
 * Response holding the social-media referral texts: the code message to send and its subject line.
 */
package unnamed;

import java.io.Serializable;

public class ShareContent extends BaseResponse {
    public SocialMedia socialMedia;

    public static class SocialMedia implements Serializable {
        public String sendReferralsCode;
        public String sendReferralsCodeSubject;
    }
}
