/*
 * Serializable currency entry holding an ISO code and an optional symbol, exposed both as public
 * fields and through bean accessors.
 */
package unnamed;

import java.io.Serializable;

public class CurrencyItem implements Serializable {
    public String iso;
    public String symbol;

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
