/*
 * Cancellation fee reply: whether a charge applies, and its amount with an ISO currency code.
 */
package unnamed;

public class CancelAmountResponse extends BaseResponse {
    // used by ride
    private boolean charge;
    private String currencyISO;
    private double value;

    public boolean getCharge() {
        return charge;
    }

    public String getCurrencyISO() {
        return currencyISO;
    }

    public double getValue() {
        return value;
    }
}
