/*
 * Holds a fare estimate for one vehicle type: currency, ETA fares, add-on and meet-driver fees,
 * promo, tech fee, tax, subtotal and total, plus optional packages and price adjustment settings.
 * It is Serializable so it can be put into Intents and Bundles.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing works only if ValueItem and CurrencyPercentSettings are Serializable as well.
 */
public class BookEta implements Serializable {
    public String currencyISO;
    /**
     * The two fares and the add-on price are boxed, so they can be null when absent, while the
     * primitive fees default to 0.
     */
    public Double etaFare;
    public Double newETAFare;
    public Double addOnPrice;
    public int typeRate;
    public double meetDriverFee;
    public String promoCode;
    public double promoAmount;
    public double techFee;
    public double tax;
    public double subTotal;
    public double totalOrder;
    public ArrayList<ValueItem> packages;

    public Double getEtaFare() {
        return etaFare;
    }

    public int getTypeRate() {
        return typeRate;
    }

    public double getMeetDriverFee() {
        return meetDriverFee;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public double getPromoAmount() {
        return promoAmount;
    }

    public double getTechFee() {
        return techFee;
    }

    public double getTax() {
        return tax;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public double getTotalOrder() {
        return totalOrder;
    }

    public ArrayList<ValueItem> getPackages() {
        return packages;
    }

    public void setPackages(ArrayList<ValueItem> packages) {
        this.packages = packages;
    }

    // used by vehicles
    public String vehicleType;

    public String getVehicleType() {
        return vehicleType;
    }

    // used by ride
    private CurrencyPercentSettings priceAdjustable;

    /**
     * This field has no setter, so within this class it is only filled by deserialization or
     * reflection.
     */
    public CurrencyPercentSettings getPriceAdjustable() {
        return priceAdjustable;
    }
}
