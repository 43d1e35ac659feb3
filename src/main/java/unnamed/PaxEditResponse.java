/*
 * The top-level code is a Boolean, while error.code is a String; either one can be null.
 */
package unnamed;

public class PaxEditResponse extends BaseResponse {
    public Boolean code;
    public Book info;
    public Error error;

    public static class Error implements java.io.Serializable {
        public String code;
    }
}
