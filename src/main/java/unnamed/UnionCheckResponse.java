/*
 * Reply whose single primitive boolean defaults to false when the field is absent, since it cannot
 * be null.
 */
package unnamed;

public class UnionCheckResponse extends BaseResponse {
    // used by mixed
    /** Whether the server accepts the card as a UnionPay card. */
    public boolean response;

    public boolean getResponse() {
        return response;
    }
}
