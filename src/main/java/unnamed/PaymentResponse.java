/*
 * Gson-mapped response whose payload is read from the JSON key "response" or "info". The payload
 * is a PaymentInfo that can itself wrap another PaymentInfo. getReturnCode prefers the payload's
 * code and falls back to the base class value. PaymentInfo.getMessage likewise prefers the nested
 * payload's message over its own.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class PaymentResponse extends BaseResponse
{
    @SerializedName(value = "response", alternate = { "info" })
    public PaymentInfo response;
    
    public final PaymentInfo getResponse() {
        return this.response;
    }
    
    @Override
    public int getReturnCode() {
        final PaymentInfo response = this.response;
        Integer value;
        if (response == null) {
            value = null;
        }
        else {
            value = response.getReturnCode();
        }
        // A missing payload or a null returnCode falls back to the base value. A payload with
        // returnCode 0 returns 0.
        if (value == null) {
            return super.getReturnCode();
        }
        return value;
    }
    
    public final void setResponse(final PaymentInfo response) {
        this.response = response;
    }
    
    @Override
    public void setReturnCode(final int returnCode) {
        super.setReturnCode(returnCode);
    }
    
    public final class PaymentInfo implements Serializable
    {
        public String clientSecret;
        public String message;
        public PaymentInfo response;
        public Integer returnCode;
        @SerializedName("3ds_url")
        public String url;
        
        public PaymentInfo() {
            // When this constructor is used, url starts as an empty string rather than null.
            this.url = "";
        }
        
        public final String getClientSecret() {
            return this.clientSecret;
        }
        
        public final String getMessage() {
            // Recurses down the response chain, so the deepest non-null message wins. For example,
            // with an outer "a" and an inner null, the result is "a".
            final PaymentInfo paymentInfo = this.response;
            String message = null;
            if (paymentInfo != null) {
                message = paymentInfo.getMessage();
            }
            if (message == null) {
                message = this.message;
            }
            return message;
        }
        
        public final PaymentInfo getResponse() {
            return this.response;
        }
        
        public final Integer getReturnCode() {
            return this.returnCode;
        }
        
        public final String getUrl() {
            return this.url;
        }
        
        public final void setClientSecret(final String clientSecret) {
            this.clientSecret = clientSecret;
        }
        
        public final void setMessage(final String message) {
            this.message = message;
        }
        
        public final void setResponse(final PaymentInfo response) {
            this.response = response;
        }
        
        public final void setReturnCode(final Integer returnCode) {
            this.returnCode = returnCode;
        }
        
        public final void setUrl(final String url) {
            this.url = url;
        }
    }
}
