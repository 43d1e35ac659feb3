/*
 * Serializable promo data read by PromoFormatter: type picks amount or percentage display, and
 * currencyISO matters only for amounts.
 */
package unnamed;

import java.io.Serializable;

public class PromoInfo implements Serializable {
    public String value;
    public String type;
    public String currencyISO;

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCurrencyISO(String currencyISO) {
        this.currencyISO = currencyISO;
    }
}
