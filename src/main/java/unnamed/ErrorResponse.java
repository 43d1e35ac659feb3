/*
 * Extends LocationResponse, so a failure can be returned wherever a location result is expected,
 * carrying its code and message.
 */
package unnamed;

/**
 * A map-provider request that failed: code 1 unauthorised, 2 HTTP or provider status ("<status>;1"), 3 other.
 */
public class ErrorResponse extends LocationResponse {
    public int code;
    public String error;

    public ErrorResponse(int code, String error) {
        this.code = code;
        this.error = error;
    }
}
