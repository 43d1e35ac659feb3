/*
 * Payment change event: a url or client secret for the next step, a message, and pre-authorized
 * and total amounts, which are boxed and may be null.
 */
package unnamed;

public class ChangePaymentMethodEvent extends BaseResponse {
    public String url;
    public String type;
    public String msg;
    public String clientSecret;
    public Double preAuthAmount;
    public Double totalAmount;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public Double getPreAuthAmount() {
        return preAuthAmount;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }
}
