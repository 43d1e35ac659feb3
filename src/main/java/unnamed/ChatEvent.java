/*
 * Socket event whose chat payload is a plain string in body.
 */
package unnamed;

public class ChatEvent extends BaseResponse {
    public String body;

    public String getBody() {
        return body;
    }
}
