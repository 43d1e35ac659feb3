/*
 * Models a top-up reply that Gson fills field by field, matching JSON keys to the public field
 * names, so renaming a field silently stops it from being read. The nested Response holds where
 * the payment goes next.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.Serializable;

/**
 * Reply of a top-up or charge request; also the chargedResult of a booking.
 */
public class TopupResponse extends BaseResponse {
    /**
     * One shared parser instance; parse keeps no state, so every caller can use it.
     */
    public static final Parser Companion = new Parser();

    public String message;
    public Response response;

    /** Where the payment continues (3DS page, client secret) or how it ended. */
    public static class Response implements Serializable {
        public String url;
        public String type;
        public String clientSecret;
        public String transactionId;
        public String message;
    }

    public static final class Parser {
        public TopupResponse parse(JsonElement json) {
            // Builds a new Gson per call, so no custom adapters apply.
            return new Gson().fromJson(json, TopupResponse.class);
        }
    }
}
