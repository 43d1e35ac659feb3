/*
 * Booking holds one trip's data as a serializable bean: fare amounts with a matching "active" flag
 * for each fee, route zones, driver and vehicle details, payment codes, addresses and delivery
 * info. Most methods only read or write one field, and every field is also public, so callers can
 * skip the setters. A few methods derive values: a driver display name with fallbacks, a
 * destination time zone with a default, incident and food checks, and short street-address
 * strings. Equality and hashing use bookId alone. The nested StatusLabels, reached through the
 * static Companion instance, maps a status code and a canceller code to a string resource id.
 */
package unnamed;

import android.text.TextUtils;

import com.mivitra.ashevilletaxi.R;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Implements Serializable, so writing an instance out only succeeds if every non-null field value,
 * including the nested list elements, address details, delivery info and card objects, is
 * serializable too.
 */
public final class Booking implements Serializable {
    /**
     * Canceller codes from CANCELED_BY_PASSENGER down to CANCELED_TIMEOUT are matched by
     * getStatusLabelRes against its second argument after lowercasing, and only when the first
     * argument is "canceled". Values must stay lowercase or they can never match.
     */
    public static final String CANCELED_BY_PASSENGER = "passenger";
    public static final String CANCELED_BY_DRIVER = "driver";
    public static final String CANCELED_BY_WB = "webbooking";
    public static final String CANCELED_BY_MDISPATCHER = "mdispatcher";
    public static final String CANCELED_BY_PARTNER = "partner";
    public static final String CANCELED_BY_CC = "cc";
    public static final String CANCELED_BY_DMC = "dmc";
    public static final String CANCELED_BY_DISPATCH = "dispatch";
    public static final String CANCELED_BY_MERCHANT = "merchant";
    public static final String CANCELED_BY_CORPORATE_ADMIN = "corpad";
    public static final String CANCELED_BY_API = "api";
    public static final String CANCELED_TIMEOUT = "timeout";
    /**
     * Status and payment codes from NO_SHOW down to TNG_WALLET are matched against the first
     * argument of getStatusLabelRes after lowercasing. PAY_DMC_CARD has no case there, so that
     * code gets the generic completed label.
     */
    public static final String NO_SHOW = "noshow";
    public static final String CANCELED = "canceled";
    public static final String PREPAID = "prepaid";
    public static final String INCIDENT = "incident";
    public static final String CORPORATE_CARD = "corporatecard";
    public static final String MDISPATCHER_CARD = "mdispatchercard";
    public static final String CASH = "cash";
    public static final String DIRECT_INVOICING = "directbilling";
    public static final String APPLE_PAY = "applepay";
    public static final String CREDIT = "credit";
    public static final String FLEET_CARD = "fleetcard";
    public static final String PAY_DMC_CARD = "creditcardexternal";
    public static final String PAX_WALLET = "paxwallet";
    public static final String VIPPS = "vippsewallet";
    public static final String QR_CODE = "qrcode";
    public static final String CASH_BY_SENDER = "cashbysender";
    public static final String CASH_BY_RECIPIENT = "cashbyrecipient";
    public static final String TNG_WALLET = "tngewallet";
    /**
     * Single shared StatusLabels instance, built through the constructor that takes a marker
     * argument and ignores it.
     */
    public static final StatusLabels Companion = new StatusLabels(null);

    /**
     * Feature flags for the booking; each fee flag pairs by name with a double amount declared
     * below, such as tipActive with tipFee or tollFeeActive with tollFee.
     */
    public boolean isPending;
    public boolean isCorporateBooking;
    public boolean rating;
    public boolean meetDriverActive;
    public boolean tipActive;
    public boolean techFeeActive;
    public boolean serviceActive;
    public boolean taxActive;
    public boolean rushHourActive;
    public boolean heavyTrafficActive;
    public boolean airportActive;
    public boolean tollFeeActive;
    public boolean otherFeeActive;
    /**
     * Money amounts are plain doubles with no currency attached; currencyISO and
     * currencyISOCharged carry the currency codes separately.
     */
    public double fare;
    public double total;
    public double itemValue;
    public double totalAfterCompleted;
    public double totalCharged;
    public double techFee;
    public double serviceFee;
    public double tollFee;
    public double tax;
    public double rushHour;
    public double heavyTraffic;
    public double airportSurcharge;
    public double meetDriverFee;
    public double otherFees;
    public double minimum;
    public double tipFee;
    public String destination;
    public String pickup;
    /**
     * Stored as an int and returned raw by isMinimum(), not turned into a boolean. It is written
     * by setMinimum(int), while setMinimum(double) writes the separate minimum amount.
     */
    public int isMinimum;
    /**
     * Int flag that isBookingFeeActive treats as on only for exactly 1, so 2 or -1 count as off.
     */
    public int bookingFeeActive;
    public double addOnPrice;
    public double tipAfterCompleted;
    public double totalOrder;
    public double promoAmount;
    public double subTotal;
    public double techFeeValue;
    public DeliveryInfo deliveryInfo;
    public String customerName;
    public String commissionType;
    public String currencyISO;
    public String currencyISOCharged;
    public double tip;
    public String typeBooking;
    public double transferredAmount;
    /**
     * The setter stores the given list reference and the getter hands back that same reference, so
     * changes through either are shared with the caller.
     */
    public List<ExtraDestination> extraDestination;
    /**
     * Defaults to an empty string, so isFood returns false until a service type is set.
     */
    public String carTypeService = "";
    public double remainingAmount;
    public double changedAmount;
    public List<AdditionalService> additionalServices;
    /**
     * A boxed Boolean, unlike the primitive rideSharing flag. It starts as false but the setter
     * accepts null, so callers unboxing it must allow for null.
     */
    public Boolean dispatchRideSharing = false;
    /**
     * Defaults to an empty string, and the setter rejects null with a NullPointerException from
     * checkNotNullParameter. Assigning the public field directly bypasses that check.
     */
    public String otherFeesDetails = "";
    public double partnerCommission;
    public boolean rideSharing;
    /**
     * Same rule as otherFeesDetails: the default is an empty string and null is refused by the
     * setter but not by a direct field write.
     */
    public String paymentStatus = "";
    public CreditCard creditInfo;
    public boolean hideFare;
    public boolean addNote;

    public final static String CAB_HAILING = "Car-hailing";
    /**
     * Route, image, package and driver-name strings default to an empty string rather than null.
     * getDriverFirstOrFullName relies on TextUtils.isEmpty, which treats an empty string and null
     * alike.
     */
    public String routeFromZoneId = "";
    public String routeToZoneId = "";
    public String routeFromZone = "";
    public String routeToZone = "";
    public String routeName = "";
    public String vehicleImageRequest = "";
    public String packageRateName = "";
    public String driverFirstName = "";
    public String driverLastName = "";
    public String bookingNotes = "";

    /**
     * Identity of the booking: equals and hashCode read only this field.
     */
    public String bookId;
    public String bookFrom;
    public String avatar;
    public String driverName;
    public String plateNumber;
    public String vehicleType;
    /**
     * Canceller code, in the form passed as the second argument to getStatusLabelRes.
     */
    public String canceller;
    /**
     * Its emptiness alone decides isIncident.
     */
    public String receiptComment;
    public String ratingComment;
    public int driverRate;
    public int vehicleRate;
    public int pointsEarned;
    public String completedTime;
    public String transactionStatus;
    public String pickUpZoneId;
    public int paymentType;
    /**
     * A boxed Integer that can be null, unlike the primitive paymentType, which defaults to 0.
     */
    public Integer firstRqPaymentType;
    public double surchargeParameter;
    public boolean delivery;
    public String paidBy;
    public BookingLocation.AddressDetail pickupAddressDetails;
    public BookingLocation.AddressDetail destinationAddressDetails;
    /**
     * May stay null, in which case getTimeZoneDestination supplies the device's default zone id.
     */
    public String timeZoneDestination;
    public int pricingType;

    public final String getBookId() {
        return bookId;
    }

    public final void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public final String getBookFrom() {
        return bookFrom;
    }

    public final void setBookFrom(String bookFrom) {
        this.bookFrom = bookFrom;
    }

    public final String getAvatar() {
        return avatar;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final String getDriverName() {
        return driverName;
    }

    public final void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public final String getPlateNumber() {
        return plateNumber;
    }

    public final void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public final String getVehicleType() {
        return vehicleType;
    }

    public final void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public final String getCanceller() {
        return canceller;
    }

    public final void setCanceller(String canceller) {
        this.canceller = canceller;
    }

    public final String getReceiptComment() {
        return receiptComment;
    }

    public final void setReceiptComment(String receiptComment) {
        this.receiptComment = receiptComment;
    }

    public final String getRatingComment() {
        return ratingComment;
    }

    public final void setRatingComment(String ratingComment) {
        this.ratingComment = ratingComment;
    }

    public final int getDriverRate() {
        return driverRate;
    }

    public final void setDriverRate(int driverRate) {
        this.driverRate = driverRate;
    }

    public final int getVehicleRate() {
        return vehicleRate;
    }

    public final void setVehicleRate(int vehicleRate) {
        this.vehicleRate = vehicleRate;
    }

    public final int getPointsEarned() {
        return pointsEarned;
    }

    public final void setPointsEarned(int pointsEarned) {
        this.pointsEarned = pointsEarned;
    }

    public final String getCompletedTime() {
        return completedTime;
    }

    public final void setCompletedTime(String completedTime) {
        this.completedTime = completedTime;
    }

    public final String getTransactionStatus() {
        return transactionStatus;
    }

    public final void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public final boolean isPending() {
        return isPending;
    }

    public final void setPending(boolean pending) {
        isPending = pending;
    }

    public final boolean isCorporateBooking() {
        return isCorporateBooking;
    }

    public final void setCorporateBooking(boolean corporateBooking) {
        isCorporateBooking = corporateBooking;
    }

    public final boolean getRating() {
        return rating;
    }

    public final void setRating(boolean rating) {
        this.rating = rating;
    }

    public final boolean getMeetDriverActive() {
        return meetDriverActive;
    }

    public final void setMeetDriverActive(boolean meetDriverActive) {
        this.meetDriverActive = meetDriverActive;
    }

    public final boolean getTipActive() {
        return tipActive;
    }

    public final void setTipActive(boolean tipActive) {
        this.tipActive = tipActive;
    }

    public final boolean getTechFeeActive() {
        return techFeeActive;
    }

    public final void setTechFeeActive(boolean techFeeActive) {
        this.techFeeActive = techFeeActive;
    }

    public final boolean getServiceActive() {
        return serviceActive;
    }

    public final void setServiceActive(boolean serviceActive) {
        this.serviceActive = serviceActive;
    }

    public final boolean getTaxActive() {
        return taxActive;
    }

    public final void setTaxActive(boolean taxActive) {
        this.taxActive = taxActive;
    }

    public final boolean getRushHourActive() {
        return rushHourActive;
    }

    public final void setRushHourActive(boolean rushHourActive) {
        this.rushHourActive = rushHourActive;
    }

    public final boolean getHeavyTrafficActive() {
        return heavyTrafficActive;
    }

    public final void setHeavyTrafficActive(boolean heavyTrafficActive) {
        this.heavyTrafficActive = heavyTrafficActive;
    }

    public final boolean getAirportActive() {
        return airportActive;
    }

    public final void setAirportActive(boolean airportActive) {
        this.airportActive = airportActive;
    }

    public final boolean getTollFeeActive() {
        return tollFeeActive;
    }

    public final void setTollFeeActive(boolean tollFeeActive) {
        this.tollFeeActive = tollFeeActive;
    }

    public final boolean getOtherFeeActive() {
        return otherFeeActive;
    }

    public final void setOtherFeeActive(boolean otherFeeActive) {
        this.otherFeeActive = otherFeeActive;
    }

    public final double getFare() {
        return fare;
    }

    public final void setFare(double fare) {
        this.fare = fare;
    }

    public final double getTotal() {
        return total;
    }

    public final void setTotal(double total) {
        this.total = total;
    }

    public final double getItemValue() {
        return itemValue;
    }

    public final void setItemValue(double itemValue) {
        this.itemValue = itemValue;
    }

    public final double getTotalAfterCompleted() {
        return totalAfterCompleted;
    }

    public final void setTotalAfterCompleted(double totalAfterCompleted) {
        this.totalAfterCompleted = totalAfterCompleted;
    }

    public final double getTotalCharged() {
        return totalCharged;
    }

    public final void setTotalCharged(double totalCharged) {
        this.totalCharged = totalCharged;
    }

    public final double getTechFee() {
        return techFee;
    }

    public final void setTechFee(double techFee) {
        this.techFee = techFee;
    }

    public final double getServiceFee() {
        return serviceFee;
    }

    public final void setServiceFee(double serviceFee) {
        this.serviceFee = serviceFee;
    }

    public final double getTollFee() {
        return tollFee;
    }

    public final void setTollFee(double tollFee) {
        this.tollFee = tollFee;
    }

    public final double getTax() {
        return tax;
    }

    public final void setTax(double tax) {
        this.tax = tax;
    }

    public final double getRushHour() {
        return rushHour;
    }

    public final void setRushHour(double rushHour) {
        this.rushHour = rushHour;
    }

    public final double getHeavyTraffic() {
        return heavyTraffic;
    }

    public final void setHeavyTraffic(double heavyTraffic) {
        this.heavyTraffic = heavyTraffic;
    }

    public final double getAirportSurcharge() {
        return airportSurcharge;
    }

    public final void setAirportSurcharge(double airportSurcharge) {
        this.airportSurcharge = airportSurcharge;
    }

    public final double getMeetDriverFee() {
        return meetDriverFee;
    }

    public final void setMeetDriverFee(double meetDriverFee) {
        this.meetDriverFee = meetDriverFee;
    }

    public final double getOtherFees() {
        return otherFees;
    }

    public final void setOtherFees(double otherFees) {
        this.otherFees = otherFees;
    }

    public final double getMinimum() {
        return minimum;
    }

    public final void setMinimum(double minimum) {
        this.minimum = minimum;
    }

    public final double getTipFee() {
        return tipFee;
    }

    public final void setTipFee(double tipFee) {
        this.tipFee = tipFee;
    }

    /**
     * Returns the raw int flag, not a boolean, so callers must compare the value themselves.
     */
    public final int isMinimum() {
        return isMinimum;
    }

    /**
     * Overloads setMinimum(double) but writes isMinimum, not minimum. setMinimum(1) picks this int
     * version, while setMinimum(1.0) sets the minimum amount, so the argument type decides which
     * field changes.
     */
    public final void setMinimum(int minimum) {
        isMinimum = minimum;
    }

    /**
     * Example: bookingFeeActive = 1 gives true; 0, 2 or -1 give false.
     */
    public final boolean isBookingFeeActive() {
        return bookingFeeActive == 1;
    }

    public final void setBookingFeeActive(int bookingFeeActive) {
        this.bookingFeeActive = bookingFeeActive;
    }

    public final double getAddOnPrice() {
        return addOnPrice;
    }

    public final void setAddOnPrice(double addOnPrice) {
        this.addOnPrice = addOnPrice;
    }

    public final double getTipAfterCompleted() {
        return tipAfterCompleted;
    }

    public final void setTipAfterCompleted(double tipAfterCompleted) {
        this.tipAfterCompleted = tipAfterCompleted;
    }

    public final double getTotalOrder() {
        return totalOrder;
    }

    public final void setTotalOrder(double totalOrder) {
        this.totalOrder = totalOrder;
    }

    public final double getPromoAmount() {
        return promoAmount;
    }

    public final void setPromoAmount(double promoAmount) {
        this.promoAmount = promoAmount;
    }

    public final double getSubTotal() {
        return subTotal;
    }

    public final void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    public final double getTechFeeValue() {
        return techFeeValue;
    }

    public final void setTechFeeValue(double techFeeValue) {
        this.techFeeValue = techFeeValue;
    }

    public final DeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    public final void setDeliveryInfo(DeliveryInfo deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    public final String getCurrencyISO() {
        return currencyISO;
    }

    public final void setCurrencyISO(String currencyISO) {
        this.currencyISO = currencyISO;
    }

    public final String getCurrencyISOCharged() {
        return currencyISOCharged;
    }

    public final void setCurrencyISOCharged(String currencyISOCharged) {
        this.currencyISOCharged = currencyISOCharged;
    }

    public final double getTip() {
        return tip;
    }

    public final void setTip(double tip) {
        this.tip = tip;
    }

    public final String getTypeBooking() {
        return typeBooking;
    }

    public final void setTypeBooking(String typeBooking) {
        this.typeBooking = typeBooking;
    }

    public final double getTransferredAmount() {
        return transferredAmount;
    }

    public final void setTransferredAmount(double transferredAmount) {
        this.transferredAmount = transferredAmount;
    }

    public final List<ExtraDestination> getExtraDestination() {
        return extraDestination;
    }

    /**
     * Callers must use this exact suffixed name to replace the list, as there is no plain
     * setExtraDestination.
     */
    public final void setExtraDestination$app_ashevilleRelease(List<ExtraDestination> extraDestination) {
        this.extraDestination = extraDestination;
    }

    public final String getCarTypeService() {
        return carTypeService;
    }

    public final void setCarTypeService(String carTypeService) {
        this.carTypeService = carTypeService;
    }

    public final double getRemainingAmount() {
        return remainingAmount;
    }

    public final void setRemainingAmount(double remainingAmount) {
        this.remainingAmount = remainingAmount;
    }

    public final double getChangedAmount() {
        return changedAmount;
    }

    public final void setChangedAmount(double changedAmount) {
        this.changedAmount = changedAmount;
    }

    public final List<AdditionalService> getAdditionalServices() {
        return additionalServices;
    }

    public final void setAdditionalServices(List<AdditionalService> additionalServices) {
        this.additionalServices = additionalServices;
    }

    public final Boolean getDispatchRideSharing() {
        return dispatchRideSharing;
    }

    public final void setDispatchRideSharing(Boolean dispatchRideSharing) {
        this.dispatchRideSharing = dispatchRideSharing;
    }

    public final String getOtherFeesDetails() {
        return otherFeesDetails;
    }

    public final void setOtherFeesDetails(String otherFeesDetails) {
        // Throws NullPointerException with the parameter named "<set-?>" when given null, so the
        // field keeps its non-null default through this path.
        Intrinsics.checkNotNullParameter(otherFeesDetails, "<set-?>");
        this.otherFeesDetails = otherFeesDetails;
    }

    public final double getPartnerCommission() {
        return partnerCommission;
    }

    public final void setPartnerCommission(double partnerCommission) {
        this.partnerCommission = partnerCommission;
    }

    public final boolean getRideSharing() {
        return rideSharing;
    }

    public final void setRideSharing(boolean rideSharing) {
        this.rideSharing = rideSharing;
    }

    public final String getPaymentStatus() {
        return paymentStatus;
    }

    public final void setPaymentStatus(String paymentStatus) {
        // Same null rejection as setOtherFeesDetails.
        Intrinsics.checkNotNullParameter(paymentStatus, "<set-?>");
        this.paymentStatus = paymentStatus;
    }

    public final CreditCard getCreditInfo() {
        return creditInfo;
    }

    public final void setCreditInfo(CreditCard creditCard) {
        creditInfo = creditCard;
    }

    public final boolean getHideFare() {
        return hideFare;
    }

    public final void setHideFare(boolean hideFare) {
        this.hideFare = hideFare;
    }

    public final boolean getAddNote() {
        return addNote;
    }

    public final void setAddNote(boolean addNote) {
        this.addNote = addNote;
    }
    public final String getRouteFromZoneId() {
        return routeFromZoneId;
    }

    public final void setRouteFromZoneId(String routeFromZoneId) {
        this.routeFromZoneId = routeFromZoneId;
    }

    public final String getRouteToZoneId() {
        return routeToZoneId;
    }

    public final void setRouteToZoneId(String routeToZoneId) {
        this.routeToZoneId = routeToZoneId;
    }

    public final String getRouteFromZone() {
        return routeFromZone;
    }

    public final void setRouteFromZone(String routeFromZone) {
        this.routeFromZone = routeFromZone;
    }

    public final String getRouteToZone() {
        return routeToZone;
    }

    public final void setRouteToZone(String routeToZone) {
        this.routeToZone = routeToZone;
    }

    public final String getRouteName() {
        return routeName;
    }

    public final void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public final String getVehicleImageRequest() {
        return vehicleImageRequest;
    }

    public final void setVehicleImageRequest(String vehicleImageRequest) {
        this.vehicleImageRequest = vehicleImageRequest;
    }

    public final String getPackageRateName() {
        return packageRateName;
    }

    public final void setPackageRateName(String packageRateName) {
        this.packageRateName = packageRateName;
    }

    public final String getDriverFirstName() {
        return driverFirstName;
    }

    public final void setDriverFirstName(String driverFirstName) {
        this.driverFirstName = driverFirstName;
    }

    /**
     * Prefers the first name and falls back to the full driverName. Each one is skipped when it is
     * empty or equals its dash placeholder ("---" for the first name, "--- ---" for the full
     * name), and null comes back when both are skipped. Example: first name "---" and driverName
     * "Sam Lee" give "Sam Lee"; first name "" and driverName "--- ---" give null.
     */
    public final String getDriverFirstOrFullName() {
        return TextUtils.isEmpty(getDriverFirstName()) || Intrinsics.areEqual(getDriverFirstName(), "---") ?
                TextUtils.isEmpty(getDriverName()) || Intrinsics.areEqual(getDriverName(), "--- ---")  ? null : getDriverName() :
                getDriverFirstName();
    }

    public final String getDriverLastName() {
        return driverLastName;
    }

    public final void setDriverLastName(String driverLastName) {
        this.driverLastName = driverLastName;
    }

    public final String getBookingNotes() {
        return bookingNotes;
    }

    public final void setBookingNotes(String bookingNotes) {
        this.bookingNotes = bookingNotes;
    }

    public final String getPickUpZoneId() {
        return pickUpZoneId;
    }

    public final void setPickUpZoneId(String pickUpZoneId) {
        this.pickUpZoneId = pickUpZoneId;
    }

    public final int getPaymentType() {
        return paymentType;
    }

    public final void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public final Integer getFirstRqPaymentType() {
        return firstRqPaymentType;
    }

    public final void setFirstRqPaymentType(Integer firstRqPaymentType) {
        this.firstRqPaymentType = firstRqPaymentType;
    }

    public final double getSurchargeParameter() {
        return surchargeParameter;
    }

    public final void setSurchargeParameter(double surchargeParameter) {
        this.surchargeParameter = surchargeParameter;
    }

    public final boolean getDelivery() {
        return delivery;
    }

    public final void setDelivery(boolean delivery) {
        this.delivery = delivery;
    }

    public final String getPaidBy() {
        return paidBy;
    }

    public final void setPaidBy(String paidBy) {
        this.paidBy = paidBy;
    }

    public final BookingLocation.AddressDetail getPickupAddressDetails() {
        return pickupAddressDetails;
    }

    public final void setPickupAddressDetails(BookingLocation.AddressDetail addressDetails) {
        pickupAddressDetails = addressDetails;
    }

    public final String getDestination() {
        return destination;
    }

    public final void setDestination(String destination) {
        this.destination = destination;
    }

    public final String getPickup() {
        return pickup;
    }

    public final void setPickup(String pickup) {
        this.pickup = pickup;
    }

    public final BookingLocation.AddressDetail getDestinationAddressDetails() {
        return destinationAddressDetails;
    }

    public final void setDestinationAddressDetails(BookingLocation.AddressDetail addressDetails) {
        destinationAddressDetails = addressDetails;
    }

    public final String getTimeZoneDestination() {
        // The getter never returns null, but the field stays null, so a direct field read still
        // sees null. Example: with no zone set, a device in Europe/Oslo returns "Europe/Oslo".
        return timeZoneDestination != null ? timeZoneDestination : TimeZone.getDefault().getID();
    }

    public final int getPricingType() {
        return pricingType;
    }

    public final void setPricingType(int pricingType) {
        this.pricingType = pricingType;
    }

    /**
     * True when the receipt comment is null or has zero length. A comment of a single space counts
     * as present, so it returns false.
     */
    public final boolean isIncident() {
        return getReceiptComment() == null || getReceiptComment().length() == 0;
    }

    /**
     * Case-insensitive match against "food" or "mart" only, so "FOOD" and "Mart" match and
     * "grocery" does not.
     */
    public final boolean isFood(){
        return StringsKt.equals("food", carTypeService, true) || StringsKt.equals("mart", carTypeService, true);
    }

    /**
     * Returns null unless both street number and route are non-empty. Norwegian addresses put the
     * route first, others the number first. Example: number "12" and route "Main St" give "12 Main
     * St", or "Main St 12" when isNorway is true. A null argument throws NullPointerException
     * naming "value".
     */
    public final String shortAddress1(BookingLocation.AddressDetail bookingAddressDetail) {
        Intrinsics.checkNotNullParameter(bookingAddressDetail, "value");
        return TextUtils.isEmpty(bookingAddressDetail.getStreetNumber()) || TextUtils.isEmpty(bookingAddressDetail.getRoute())
                ? null : bookingAddressDetail.isNorway()
                ? bookingAddressDetail.getRoute() + " " + bookingAddressDetail.getStreetNumber()
                : bookingAddressDetail.getStreetNumber() + " " + bookingAddressDetail.getRoute();
    }

    /**
     * Prefers the point of interest when it is non-empty, else falls back to shortAddress1, so the
     * result can still be null. Example: a POI "Airport" wins over "12 Main St".
     */
    public final String shortAddress2(BookingLocation.AddressDetail bookingAddressDetail) {
        Intrinsics.checkNotNullParameter(bookingAddressDetail, "value");
        return !TextUtils.isEmpty(bookingAddressDetail.getPointOfInterest())
                ? bookingAddressDetail.getPointOfInterest()
                : shortAddress1(bookingAddressDetail);
    }

    /**
     * Two bookings are equal whenever their bookIds match, even if every other field differs. Two
     * bookings with null bookIds are also equal, because areEqual treats two nulls as equal.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof Booking && Intrinsics.areEqual(((Booking) other).bookId, this.bookId);
    }

    /**
     * Kept consistent with equals by hashing only bookId, with 0 for null. Changing bookId while a
     * booking sits in a HashSet or HashMap key leaves it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        return (this.bookId == null ? 0 : this.bookId.hashCode());
    }

    /**
     * Stateless holder for the label lookup; the shared Companion instance is enough, since no
     * field is read or written.
     */
    public static final class StatusLabels {
        /**
         * Returns a string resource id. The first argument is the status or payment code and the
         * second is the canceller, read only for "canceled". A null status yields the completed
         * label, and any unmatched status yields completed as well. Example: ("Canceled",
         * "Driver") lowercases to "canceled" and "driver" and returns canceled_by_driver; ("CASH",
         * null) returns cash.
         */
        public final int getStatusLabelRes(String str, String str2) {
            // Locale.US keeps lowercasing independent of the device language; under some locales,
            // such as Turkish, "I" would not lower to "i" and codes would fail to match.
            String lowerCase = str != null ? str.toLowerCase(Locale.US) : null;
            // Fallback for a cancellation whose canceller is null or unrecognised: such cases show
            // the passenger-cancel label.
            int i = R.string.canceled_by_passenger;
            if (lowerCase == null) {
                return R.string.status_completed;
            }
            // A String switch compares with equals, so a null here would throw
            // NullPointerException; the null check just above prevents that. Case labels must be
            // compile-time constants, which the static final fields are.
            switch (lowerCase) {
                case CANCELED:
                    // Reuses lowerCase for the canceller, because the status value is no longer
                    // needed once the "canceled" branch is taken.
                    lowerCase = str2 != null ? str2.toLowerCase(Locale.US) : null;
                    if (lowerCase != null) {
                        switch (lowerCase) {
                            case Booking.CANCELED_BY_PARTNER:
                                return R.string.canceled_by_partner;
                            case Booking.CANCELED_BY_WB:
                                return R.string.canceled_by_wb;
                            case Booking.CANCELED_BY_DMC:
                                return R.string.canceled_by_dmc;
                            case Booking.CANCELED_BY_MDISPATCHER:
                                // The mdispatcher and dispatch cancellers use "cancel_by_"
                                // resources, while corporate admin uses corp_cancel; the resource
                                // names differ from the constant names here.
                                return R.string.cancel_by_mdispatch;
                            case Booking.CANCELED_BY_DISPATCH:
                                return R.string.cancel_by_dispatch;
                            case Booking.CANCELED_BY_CORPORATE_ADMIN:
                                return R.string.corp_cancel;
                            case Booking.CANCELED_TIMEOUT:
                                return R.string.canceled_by_timeout;
                            case Booking.CANCELED_BY_PASSENGER:
                                return R.string.canceled_by_passenger;
                            case Booking.CANCELED_BY_DRIVER:
                                return R.string.canceled_by_driver;
                            case Booking.CANCELED_BY_MERCHANT:
                                return R.string.canceled_by_merchant;
                            case Booking.CANCELED_BY_API:
                                return R.string.canceled_by_api;
                            case Booking.CANCELED_BY_CC:
                                return R.string.canceled_by_cc;
                            // An unknown canceller code such as "system" falls to the passenger
                            // label rather than to a generic cancel label.
                            default:
                                return i;
                        }
                    }
                    return i;
                // Codes below name payment methods or outcomes, each mapped to its own label.
                // CREDIT maps to personal_card, and both PREPAID and DIRECT_INVOICING map to
                // "completed"-style labels.
                case NO_SHOW:
                    return R.string.noshow;
                case PREPAID:
                    return R.string.complete_pre_paid;
                case INCIDENT:
                    return R.string.incident;
                case CORPORATE_CARD:
                    return R.string.corporate_card;
                case MDISPATCHER_CARD:
                    return R.string.completed_mdispatcher_card;
                case CASH:
                    return R.string.cash;
                case DIRECT_INVOICING:
                    return R.string.completed_direct;
                case APPLE_PAY:
                    return R.string.apple_pay;
                case CASH_BY_SENDER:
                    return R.string.cash_by_sender;
                case CREDIT:
                    return R.string.personal_card;
                case FLEET_CARD:
                    return R.string.fleet_card;
                case PAX_WALLET:
                    return R.string.wallet;
                case VIPPS:
                    return R.string.vipps;
                case QR_CODE:
                    return R.string.qr_code;
                case TNG_WALLET:
                    return R.string.tng_ewallet;
                case CASH_BY_RECIPIENT:
                    return R.string.cash_by_recipient;
            }
            // Reached for any status without a case, such as "creditcardexternal" or "completed",
            // so new server codes show as completed until a case is added.
            return R.string.status_completed;

        }

        /**
         * No state to set up; the lookup method works on any instance.
         */
        public StatusLabels() {
        }

        /**
         * Ignores its marker argument and delegates to the no-argument constructor; the Companion
         * field is built through it with null.
         */
        public /* synthetic */ StatusLabels(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
