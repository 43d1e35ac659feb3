/*
 * Reply that wraps one TranslatedMessage in its response field.
 */
package unnamed;

public class TranslateResponse extends BaseResponse {
    public TranslatedMessage response;
}
