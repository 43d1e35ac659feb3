/*
 * A server reply that wraps a client secret in a nested Serializable holder. The secret is read as
 * getResponse().getClientSecret(), and either step may be null.
 */
package unnamed;

import java.io.Serializable;

public class ClientSecretResponse extends BaseResponse {
    // used by mixed
    public ClientSecret response;

    public ClientSecret getResponse() {
        return response;
    }

    /** The Stripe client secret for confirming a card setup. */
    public static class ClientSecret implements Serializable {
        public String clientSecret;

        public String getClientSecret() {
            return clientSecret;
        }
    }
}
