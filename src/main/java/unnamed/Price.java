/*
 * Serializable price model: an ISO currency code and a double amount that defaults to 0.
 */
package unnamed;

import java.io.Serializable;

public class Price implements Serializable {
    public String currencyISO;
    public double value;

    public String getCurrencyISO() {
        return currencyISO;
    }

    public double getValue() {
        return value;
    }
}
