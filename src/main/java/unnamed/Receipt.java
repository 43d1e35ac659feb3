/*
 * Flat, Serializable receipt record: public fields hold the trip, driver, rating and fare parts,
 * and getters expose a subset of them. Many amounts have a boolean ...Active partner, such as
 * techFee, tax and rushHour, so a charge that is switched off stays distinct from one that is
 * zero. The status label lives elsewhere: the static paiByString forwards through the StatusLabels
 * instance to Booking's lookup.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class Receipt implements Serializable {
    /**
     * One shared, stateless instance; the static paiByString and callers that reach
     * Receipt.Companion use the same lookup.
     */
    public static final StatusLabels Companion = new StatusLabels();

    public String bookId;
    public String currencyISO;
    public String transactionStatus;
    public String canceller;
    public String paymentStatus;
    /**
     * Boxed, so it can be null when no value was set, unlike the primitive fields, which default
     * to 0 or false.
     */
    public Integer firstRqPaymentType;
    public String carTypeService;
    public String bookingNotes;
    public String completedTime;
    public String timeZoneDestination;
    public String pickUpZoneId;
    public int pricingType;
    public String bookFrom;
    public String pickup;
    public String destination;
    public List<ExtraDestination> extraDestination;
    public String avatar;
    public String driverName;
    public String driverFirstName;
    public String plateNumber;
    public String vehicleType;
    public int driverRate;
    public int vehicleRate;
    public String ratingComment;
    public int pointsEarned;
    public DeliveryInfo deliveryInfo;
    public List<AdditionalService> additionalServices;
    /**
     * Boxed like firstRqPaymentType, so callers must handle null as well as true and false.
     */
    public Boolean dispatchRideSharing;
    public boolean hideFare;
    public int isMinimum;
    public double total;
    public double totalCharged;
    public double totalOrder;
    public double itemValue;
    public double subTotal;
    public double fare;
    public double tip;
    /**
     * Nullable unlike tip, so an absent after-trip tip stays distinguishable from a tip of zero.
     */
    public Double tipAfterCompleted;
    public double promoAmount;
    public double addOnPrice;
    public boolean airportActive;
    public double airportSurcharge;
    public double meetDriverFee;
    public double tollFee;
    public boolean techFeeActive;
    public double techFee;
    public boolean taxActive;
    public double tax;
    public boolean tipActive;
    public boolean bookingFeeActive;
    public double partnerCommission;
    public boolean serviceActive;
    public double serviceFee;
    public boolean heavyTrafficActive;
    public double heavyTraffic;
    public boolean otherFeeActive;
    public double otherFees;
    /**
     * Starts as an empty string rather than null, so it is non-null until something assigns null.
     */
    public String otherFeesDetails = "";
    public boolean rushHourActive;
    public double rushHour;
    public double surchargeParameter;

    public String getBookId() {
        return bookId;
    }

    public String getCurrencyISO() {
        return currencyISO;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public String getCanceller() {
        return canceller;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public Integer getFirstRqPaymentType() {
        return firstRqPaymentType;
    }

    public String getCarTypeService() {
        return carTypeService;
    }

    public String getBookingNotes() {
        return bookingNotes;
    }

    public String getCompletedTime() {
        return completedTime;
    }

    public String getTimeZoneDestination() {
        return timeZoneDestination;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Falls back to driverName when the first name is null or empty: first name "" with full name
     * "A B" gives "A B". The result is null only when the first name is empty or null and
     * driverName is null.
     */
    public String getDriverFirstOrFullName() {
        return driverFirstName == null || driverFirstName.isEmpty() ? driverName : driverFirstName;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public int getDriverRate() {
        return driverRate;
    }

    public String getRatingComment() {
        return ratingComment;
    }

    public int getPointsEarned() {
        return pointsEarned;
    }

    public DeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    public double getTotal() {
        return total;
    }

    public double getTotalCharged() {
        return totalCharged;
    }

    public double getTotalOrder() {
        return totalOrder;
    }

    public double getItemValue() {
        return itemValue;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public double getTip() {
        return tip;
    }

    public Double getTipAfterCompleted() {
        return tipAfterCompleted;
    }

    public double getPromoAmount() {
        return promoAmount;
    }

    public boolean getTechFeeActive() {
        return techFeeActive;
    }

    public double getTechFee() {
        return techFee;
    }

    public boolean getTaxActive() {
        return taxActive;
    }

    public double getTax() {
        return tax;
    }

    public boolean isBookingFeeActive() {
        return bookingFeeActive;
    }

    /**
     * Only the address of each extra stop; it is Serializable because the extraDestination list is
     * serialized with the receipt and would fail on an element that is not.
     */
    public static class ExtraDestination implements Serializable {
        public String address;
    }

    /** Label of how a receipt was paid, or who canceled it; same rules as a booking's status label. */
    public static int paiByString(String transactionStatus, String canceller) {
        // Static entry point that goes through Companion, so static and instance-style calls share
        // one path.
        return Companion.paiByString(transactionStatus, canceller);
    }

    /**
     * Holds no state; it exists so the label lookup can be called on an instance.
     */
    public static final class StatusLabels {
        public int paiByString(String transactionStatus, String canceller) {
            // Both strings go to Booking's companion unchanged, and the returned resource id comes
            // from there.
            return Booking.Companion.getStatusLabelRes(transactionStatus, canceller);
        }
    }
}
