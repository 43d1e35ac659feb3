/*
 * Turns a failed Retrofit call into an ApiException holding the fields of its JSON error body.
 * fromThrowable is the entry point. Any throwable other than an HttpException passes through
 * unchanged, so callers can hand it every error.
 */
package unnamed;

import org.json.JSONObject;

import retrofit2.HttpException;

/** A REST error reply: the body's {@code error} and {@code code} strings with the HTTP status. */
public class ApiException extends Exception {
    private final String error;
    private final String code;
    private final int httpCode;

    public ApiException(String error, String code, int httpCode, String message) {
        super(message);
        this.error = error;
        this.code = code;
        this.httpCode = httpCode;
    }

    public String getError() {
        return error;
    }

    public String getCode() {
        return code;
    }

    public int getHttpCode() {
        return httpCode;
    }

    /** Reads an HttpException's error body; any other throwable is returned as it is. */
    public static Throwable fromThrowable(Throwable t) {
        if (!(t instanceof HttpException)) {
            return t;
        }
        HttpException e = (HttpException) t;
        JSONObject json = null;
        try {
            // Reading the error body consumes it. When the body is missing, empty or not a JSON
            // object, json stays null and the parse error is swallowed.
            if (e.response() != null && e.response().errorBody() != null) {
                String body = e.response().errorBody().string();
                if (body != null && !body.isEmpty()) {
                    json = new JSONObject(body);
                }
            }
        } catch (Exception ignored) {
        }
        // Example: a 400 reply with {"error":"x","code":""} gives error x, code null (an empty
        // string counts as absent), httpCode 400, and, having no message key, the HttpException's
        // own message().
        return new ApiException(text(json, "error"), text(json, "code"), e.code(),
                json != null && text(json, "message") != null ? text(json, "message") : e.message());
    }

    private static String text(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return null;
        }
        String value = json.optString(key);
        return value.isEmpty() ? null : value;
    }
}
