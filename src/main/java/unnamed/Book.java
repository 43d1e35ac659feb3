/*
 * Holds one booking as a mutable, Serializable record of trip, payment, driver and delivery
 * details, and converts it to and from the server's JSON through the nested BookJsonAdapter.
 * Deserialize starts from a fresh Book with its field defaults and overwrites only the fields
 * whose keys appear. It reads top-level keys plus the nested request, info, time, psgInfo,
 * corporateInfo, drvInfo and drvCancel or drvConfirm objects, in an order where later blocks can
 * replace earlier values. Serialize builds a request payload whose psgInfo, corporateInfo,
 * request, deliveryInfo and jupiter sections depend on payment type, traveler type and which
 * fields are set. The int status, set from a server status word or directly, drives the helpers
 * that pick display string ids and decide whether cancelling is offered, while equality and
 * hashing use bookId alone.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.mivitra.ashevilletaxi.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Every field is public and also has accessors; BookJsonAdapter fills a new instance through the
 * setters, so the defaults declared here are what a parsed booking keeps for any key the JSON
 * omits. Java serialization of a Book also serializes the objects held in its non-transient
 * fields, so their types have to be Serializable as well.
 */
public final class Book implements Serializable {
    //Status Passenger
    public static final int PENDING   = 0;
    /**
     * Passenger status codes kept in status, with PENDING at 0 just above. setStatus(String) maps
     * server words onto them, for example "engaged" to IN_CAR (2), "booked" to CONFIRM (1) and
     * "confirmed" to CONFIRM_PRE (5). Any unrecognised word also yields 0, and NO_SHOW has no word
     * mapped to it in this class.
     */
    public static final int CONFIRM = 1;
    public static final int IN_CAR    = 2;
    public static final int DROP_OFF  = 3;
    public static final int PRE       = 4;
    public static final int CONFIRM_PRE = 5;
    public static final int ARRIVED   = 6;
    public static final int COLLECTING   = 7;
    public static final int DELIVERING   = 8;
    public static final int DELIVERED   = 9;
    public static final int NO_SHOW = 10;
    public static final int OTW_MERCHANT = 11;
    //Update
    public static final int CHANGE_PAYMENT_METHOD = -3;
    /**
     * These update codes are negative, so none of them equals a status code from PENDING to
     * OTW_MERCHANT, and setStatus(String) never produces any of them.
     */
    public static final int REMOVE_ADD = -2;
    public static final int REMOVE = -1;
    public static final int ADD = -6;
    //Completed
    public static final int DROPPED_OFF    = -4;
    public static final int COMPLETED      = -5;
    //Type Booking Payment
    public static final int CASH = 1;
	public static final int CORPORATE = 4;
	public static final int FLEET_CARD = 6;
	public static final int PERSONAL = 2;
	public static final int PRE_PAID = 7;
	public static final int QR_CODE = 8;
    public static final int DIRECT_BILLING = 5;
    public static final int APPLEPAY = 9;
    public static final int WALLET = 13;
    public static final int TNG_WALLET = 14;
    public static final int VIPPS = 20;

    public static final int CASH_BY_SENDER = 16;
    public static final int CASH_BY_RECIPIENT = 17;

    /**
     * Single shared instance, so callers reach paymentLabel as Book.Companion.paymentLabel(type)
     * without creating a companion.
     */
    public static final BookCompanion Companion = new BookCompanion();

    public String token;
    /**
     * Serialize sends this under the key clientCaseMatter in corporateInfo, never under its own
     * name, and deserialize does not read it back.
     */
    public String clientId;
    /**
     * Deserialize reads clientSecret only when preAuthorized is a boolean false; serialize never
     * writes it.
     */
    public String clientSecret;
    /**
     * Read from request.estimate.estimateValue when not JSON null, and written back to the same
     * path, but only when a BookETA is present, because that is what creates the estimate block in
     * serialize.
     */
    public long estimateValue;
    /**
     * isActive starts true; when psgInfo is present, deserialize sets it to whether psgInfo is a
     * JSON object, so a psgInfo given as null or as a primitive marks the booking inactive.
     * shareLocation is sent inside psgInfo on every serialize.
     */
    public boolean shareLocation, isActive = true;
    public String driverUserId;
    /**
     * crossZone and sameZone both default to true. crossZone is set from the crossZone key and
     * then forced true again whenever zoneSupport is a JSON object.
     */
    public boolean crossZone = true;
    public boolean sameZone = true;
    /**
     * Switches getStatusString's IN_CAR text to delivering_to_you and is sent back as
     * request.superHelper.
     */
    public boolean superHelper;
    public String time;
    /**
     * Value 1 makes serialize add corporateInfo for PERSONAL and for every payment type without
     * its own branch, and adds corporateId for PRE_PAID and DIRECT_BILLING; CORPORATE payments
     * send the corporate fields whatever this value is.
     */
    public int travelerType;
    public int pricingType;
    public String policies;

    public boolean dispatchRideSharing;
    public boolean rideSharing;
    /**
     * When non-empty, serialize sends it as a one-element vehicleType array, which replaces any
     * array taken from vehicleType.
     */
    public String typeAffiliateId;
    /**
     * "food" or "mart" in any letter case makes isFood true; any non-empty value also makes
     * serialize add the jupiter section carrying it.
     */
    public String jobType;

    /**
     * Filled with Gson from estimate.fare, first under request and then from a top-level estimate
     * that has a fare, so the top-level one wins. Each time, its meetDriverFee and typeRate are
     * copied into meetDriverFee and etaTypeRate.
     */
    public BookEta bookETA;
    public double distanceValue;
    public String distance;
    /**
     * Deserialize stores "-1" in minimumBookAhead and maximumBookAhead when the key is absent, so
     * both are non-null after parsing.
     */
    public String minimumBookAhead;
    public String maximumBookAhead;
    public String pickUpTime;
    /**
     * Stays true unless the JSON carries preAuthorized as a boolean false; an object form sets it
     * true and takes the amount from authAmount.
     */
    public boolean preAuthorized = true;
    public double preAuthorizedAmount = 0;
    public String bookFrom;
    public String chargeCode;

    public String engagedTime;
    public String offeredTime;

    //intercity
    public IntercityInfo intercityInfo;
    /**
     * Boxed with a 0.0 default; only a non-null request.estimate.fare.remainingAmount replaces it.
     */
    public Double remainingAmount = 0.0;
    /**
     * Like flightNumber and airline, iata starts as an empty string, so serialize writes a string
     * for these flight keys unless a setter stored null.
     */
    public String iata = "";
    public double meetDriverFee;
    /**
     * Parsed from request.estimate.fare.recipients with RecipientQuoteListType, only when that
     * array is present and not JSON null.
     */
    public List<DeliveryQuote.RecipientsItem> recipientsFare;
    /**
     * After deserialize this is non-null only when the JSON had both a non-null deliveryInfo and
     * delivery set to true. isDelivery, isTransport, allRecipientArrived, getGetStatusOrder and
     * the food branch of isShowCancel all read it.
     */
    public DeliveryInfo deliveryInfo;
    public String pickUpTimeFrom;
    public NoteData instructions;
    public String vehicleImageRequest;
    public String packageRateName;
    public String packageRateId;
    public String promoValue;
    public String promoCustomerType;
    public PromoInfo promoInfo;
    public String vehicleTypeRequest;
    public TopupResponse chargedResult;
    /**
     * Set from the reservation key; when the status word maps to 0 and reservation is true,
     * deserialize turns the status into PRE.
     */
    public boolean isReservation() {
        return isReservation;
    }
    public void setReservation(boolean reservation) {
        isReservation = reservation;
    }
    public boolean isReservation;
    public String flightNumber = "";
    /**
     * Defaults to true and changes only when outstandingPayment is present and not JSON null.
     */
    public boolean outstandingPayment = true;
    public int preAuthorizedCode;
    public String preAuthorizedErrorMsg;
    public boolean movetoMP;

    /**
     * Sent as its ordinal in request.type and read back with RideMode.Companion.fromCode, whose
     * codes 0 to 4 line up with the ordinals, so a mode round-trips unchanged.
     */
    public RideMode mode = RideMode.ONE_WAY;
    /**
     * When true, a PRE or default-status booking keeps its no-text or pending result in
     * getStatusString even after dispatch was stopped, as long as it has not timed out.
     */
    public boolean marketplace = false;
    public String deepLinkUrl;

    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    public void setDeepLinkUrl(String deepLinkUrl) {
        this.deepLinkUrl = deepLinkUrl;
    }

    public boolean getTimeout() {
        return timeout;
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }

    /**
     * Set from the timeout key; when true, getStatusString returns status_time_out for PRE and the
     * default statuses whatever stoppedDispatch and marketplace say.
     */
    public boolean timeout = false;
    public String city;
    public String zipCode;
    public String street;
    public String state;
    public String country;
    /**
     * corporateId is sent in corporateInfo but is never read back by deserialize; companyName and
     * caseNumber are read from drvInfo when not JSON null.
     */
    public String corporateId, companyName, caseNumber;

    public Rating getRating() {
        return rating;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }

    public Rating rating;
    public String liked;

    public OfferedInfo getOfferedInfo() {
        return offeredInfo;
    }

    public void setOfferedInfo(OfferedInfo offeredInfo) {
        this.offeredInfo = offeredInfo;
    }

    public OfferedInfo offeredInfo;
    /**
     * Deserialize parses the request pickup first; a top-level pickup replaces it only when the
     * JSON also has a code key.
     */
    public BookingLocation pickup, destination;
    /**
     * Boxed so an unset count stays null; deserialize reads it from request.paxNumber and
     * serialize writes it back as the last step.
     */
    public Integer paxNumber;
    public int hourly;
    /**
     * Derived in deserialize from etaTypeRate by RateType.Companion.fromCode and serialized
     * through rawValue; INTER_CITY also switches the note key in serialize from note to notes.
     */
    public RateType typeRate = RateType.REGULAR;
    /**
     * Parsed from the request's extraDestination list; the top-level key with the same name is a
     * different, boolean flag stored in extraDestination.
     */
    public List<BookingLocation> extraDestinations;
    public String sessionKey;
    /**
     * Boxed so that null means no tip; serialize adds request.tip only when it is non-null.
     */
    public Integer tip;
    /**
     * Parsed from request.services by AddService.Companion.parseServices and sent back through
     * serializeServices only when the list is non-empty.
     */
    public List<AddService> bookAddServices;
    public String airline = "";
    public Integer luggageNumber;
    public boolean rate = true;
    /**
     * Flight type read from moreInfo.flightInfo.type; it stays -1 until set and is always written
     * back into flightInfo.
     */
    public int type = -1;
    public int etaTypeRate;

    /**
     * One of the payment type codes; it chooses which serialize branch builds psgInfo or
     * corporateInfo and feeds isOfflinePayment.
     */
    public int paymentType;
    public boolean dispatchImmediate;
    public boolean dispatch3rd;
    public String errorMessage;
    public int status;
    /**
     * Boxed, so null counts the same as false in getStatusString's Boolean.TRUE.equals check.
     */
    public Boolean stoppedDispatch;
    public String vhcPhone = "";

    public String createdTime;
    public boolean notBlackList = true;

    public String getPromoCustomerType() {
        return promoCustomerType;
    }

    public void setPromoCustomerType(String promoCustomerType) {
        this.promoCustomerType = promoCustomerType;
    }

    public PromoInfo getPromoInfo() {
        return promoInfo;
    }

    public void setPromoInfo(PromoInfo promoInfo) {
        this.promoInfo = promoInfo;
    }

    /**
     * Set only when pickUpTime is present without a code key: true when pickUpTime is an object or
     * a true boolean.
     */
    public boolean timePickUp = true;
    /**
     * When set, serialize starts flightInfo from its Gson tree and then overwrites airline,
     * flightNumber, iata and type with this Book's fields.
     */
    public FlightData.FlightInfo infoAir;

    public String bookId;
    /**
     * Card details come from psgInfo.creditInfo and then from corporateInfo.creditInfo; when both
     * are non-empty the corporate values overwrite, and inside a non-empty creditInfo an absent
     * key sets its field to null.
     */
    public String localToken, crossToken, gateway, cardMask, cardType, cardHolder;

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String note;
    public boolean onDemand = true;
    public boolean limit = true;

    public String fleetId;

    public String msg = "";

    public static final String BOOK_NOW = "Now";

    public GeoPoint destinations;

    public String route;

    public String driverAvatar;
    public String driverFirstName;
    public String driverLastName;
    /**
     * driverPhone starts as "" so that, without drvInfo, any non-empty phone in drvCancel or
     * drvConfirm compares as a different driver and clears plateNumber.
     */
    public String driverPhone = "", voipAccount;
    public String vehicleAvatar;
    public String vehicleMakeName;
    public String vehicleModelName;
    public String plateNumber;
    public String vhcColor;
    public String vhcId;
    /**
     * When non-null, serialize sends its first two values as psgInfo.geo, so it must hold at least
     * two elements.
     */
    public double[] geo;
    public boolean rqPaymentType = true;
    public String currencySymbol;
    public String currencyISO;
    public boolean credit = true;
    public boolean wallet = true;
    public String displayName;
    public String driverEvpNumber, driverEvpExpiryDate;

    public Integer chargeStatus = -1;

    public boolean limitItemValue;
    public int updateStatus;
    public boolean walletAppInstalled;
    public String tripType;
    public String routeId;
    /**
     * Defaults to 1 and is sent with routeId in intercityInfo, which serialize writes only when
     * routeId is non-empty.
     */
    public Integer routeNumber = 1;
    /**
     * These validation flags all default to true and are overwritten only when the matching
     * top-level key is present.
     */
    public boolean validDOCountry = true;
    public boolean limitPOBDistance = true;
    public boolean validDiffPUCountry = true;
    public boolean validExDOCountry = true;
    public boolean extraDestination = true;
    public boolean puDiffExDo = true;
    public boolean puDiffDo = true;
    public boolean exDoDiffDo = true;

    public boolean getTimePickUp() {
        return timePickUp;
    }
    public void setTimePickUp(boolean timePickUp) {
        this.timePickUp = timePickUp;
    }

    public Double getAddOnPrice() {
        return addOnPrice;
    }

    public void setAddOnPrice(Double addOnPrice) {
        this.addOnPrice = addOnPrice;
    }

    /**
     * Boxed so that request.addOnPrice is sent only after a value has been set.
     */
    public Double addOnPrice;
    public double getPreAuthorizedAmount() {
        return preAuthorizedAmount;
    }

    public void setPreAuthorizedAmount(double preAuthorizedAmount) {
        this.preAuthorizedAmount = preAuthorizedAmount;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getPolicies() {
        return policies;
    }

    public void setPolicies(String policies) {
        this.policies = policies;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public RateType getTypeRate() {
        return typeRate;
    }

    public void setTypeRate(RateType typeRate) {
        this.typeRate = typeRate;
    }

    public int getEtaTypeRate() {
        return etaTypeRate;
    }

    public void setEtaTypeRate(int etaTypeRate) {
        this.etaTypeRate = etaTypeRate;
    }

    /**
     * Decides whether cancelling is offered from the status, with the allowed set depending on the
     * job kind. Food and mart jobs allow PRE, PENDING and CONFIRM_PRE, plus OTW_MERCHANT unless
     * the first merchant is preferred and the payment is not offline. Other jobs allow PRE,
     * PENDING, CONFIRM, CONFIRM_PRE and ARRIVED. Example: a food job in OTW_MERCHANT (11) with a
     * preferred first merchant and paymentType PERSONAL (2) gives false; the same job paid with
     * CASH (1) gives true.
     */
    public boolean isShowCancel() {
        if (isFood()) {
            Boolean preferred = null;
            if (deliveryInfo != null) {
                // Only the first merchant's preferred flag counts. With no deliveryInfo, no
                // merchant list, an empty list or a null first entry, preferred stays null.
                List<DeliveryInfo.DeliveryPoint> merchants = deliveryInfo.getMerchants();
                if (merchants != null) {
                    DeliveryInfo.DeliveryPoint point = merchants.isEmpty() ? null : merchants.get(0);
                    if (point != null) {
                        preferred = point.isPreferred();
                    }
                }
            }
            // Boolean.TRUE.equals treats a null preferred flag as not preferred, so a booking
            // without merchant data uses the wider list that includes OTW_MERCHANT.
            if (Boolean.TRUE.equals(preferred) && !isOfflinePayment()) {
                //point is preferred and paid online
                return Arrays.asList(Book.PRE, Book.PENDING, Book.CONFIRM_PRE).contains(this.getStatus());
            } else {
                return Arrays.asList(Book.PRE, Book.PENDING, Book.CONFIRM_PRE, Book.OTW_MERCHANT).contains(this.getStatus());
            }
        } else {
            // Jobs that are not food or mart keep cancelling open up to ARRIVED (6), but not once
            // the status is IN_CAR (2), DROP_OFF (3) or any negative code.
            return Arrays.asList(Book.PRE, Book.PENDING, Book.CONFIRM, Book.CONFIRM_PRE, Book.ARRIVED).contains(this.getStatus());
        }
    }

    /**
     * Returns an R.string id for the status line, or 0 when no text should be shown. It starts
     * from status_time_out and keeps it unless a case replaces it. Example: status PRE with
     * stoppedDispatch null and timeout false returns 0; with stoppedDispatch true and marketplace
     * false it returns status_time_out.
     */
    public int getStatusString() {
        int statusString = R.string.status_time_out;
        switch (this.status) {
            case Book.IN_CAR:
                // superHelper bookings in the car show the delivering text instead of the pickup
                // text.
                statusString = superHelper ? R.string.delivering_to_you : R.string.status_pickup;
                break;
            case Book.DROP_OFF:
                statusString = R.string.status_drop_off;
                break;
            case Book.PRE:
                // PRE shows nothing while dispatch has not been stopped, or the booking is on the
                // marketplace, and it has not timed out; otherwise the status_time_out default
                // stays.
                if ((!Boolean.TRUE.equals(stoppedDispatch) || marketplace) && !timeout) {
                    statusString = 0;
                }
                break;
            case Book.CONFIRM_PRE:
                statusString = R.string.status_confirm_reservation;
                break;
            case Book.ARRIVED:
                statusString = R.string.status_arrived_waiting;
                break;
            case Book.CONFIRM:
                statusString = R.string.status_confirm;
                break;
            // Every status without its own case lands here, including PENDING, the delivery codes
            // 7 to 11 and all negative codes. The same dispatch-and-timeout test as PRE decides
            // between status_pending and status_time_out.
            default:
                if ((!Boolean.TRUE.equals(stoppedDispatch) || marketplace) && !timeout) {
                    // pending
                    statusString = R.string.status_pending;
                }
        }
        return statusString;
    }

    // share location
    public boolean getShareLocation() {
        return shareLocation;
    }

    public void setShareLocation(boolean shareLocation) {
        this.shareLocation = shareLocation;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

	public String getDriverUserId() {
        return driverUserId;
    }

    public void setDriverUserId(String driverUserId) {
        this.driverUserId = driverUserId;
    }

    public int getPreAuthorizedCode() {
        return preAuthorizedCode;
    }

    public void setPreAuthorizedCode(int preAuthorizedCode) {
        this.preAuthorizedCode = preAuthorizedCode;
    }

    public String getPreAuthorizedErrorMsg() {
        return preAuthorizedErrorMsg;
    }

    public void setPreAuthorizedErrorMsg(String preAuthorizedErrorMsg) {
        this.preAuthorizedErrorMsg = preAuthorizedErrorMsg;
    }
    public boolean getPreAuthorized() {
        return preAuthorized;
    }

    public void setPreAuthorized(boolean preAuthorized) {
        this.preAuthorized = preAuthorized;
    }
    public String getCorporateId() {
        return corporateId;
    }

    public void setCorporateId(String corporateId) {
        this.corporateId = corporateId;
    }

    public Integer getChargeStatus() {
        return chargeStatus;
    }

    public void setChargeStatus(Integer chargeStatus) {
        this.chargeStatus = chargeStatus;
    }
    public TopupResponse getChargedResult() {
        return chargedResult;
    }

    public void setChargedResult(TopupResponse chargedResult) {
        this.chargedResult = chargedResult;
    }

    public boolean getMarketplace() {
        return marketplace;
    }

    public void setMarketplace(boolean marketplace) {
        this.marketplace = marketplace;
    }

    public BookingLocation getPickup() {
        return pickup;
    }

    public void setPickup(BookingLocation pickup) {
        this.pickup = pickup;
    }

    public BookingLocation getDestination() {
        return destination;
    }

    public void setDestination(BookingLocation destination) {
        this.destination = destination;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public List<BookingLocation> getExtraDestinations() {
        return extraDestinations;
    }

    public void setExtraDestinations(List<BookingLocation> extraDestinations) {
        this.extraDestinations = extraDestinations;
    }

    public Integer getTip() {
        return tip;
    }

    public void setTip(Integer tip) {
        this.tip = tip;
    }
    public List<AddService> getBookAddServices() {
        return bookAddServices;
    }

    public void setBookAddServices(List<AddService> bookAddServices) {
        this.bookAddServices = bookAddServices;
    }

    public String getIata() {
        return iata;
    }

    public void setIata(String iata) {
        this.iata = iata;
    }
    public String getAirline() {
        return airline;
    }

    public void setAirline(String value) {
        this.airline = value;
    }

    public Integer getLuggageNumber() {
        return luggageNumber;
    }

    public void setLuggageNumber(Integer luggageNumber) {
        this.luggageNumber = luggageNumber;
    }

    public boolean getRqPaymentType() {
        return rqPaymentType;
    }

    public void setRqPaymentType(boolean rqPaymentType) {
        this.rqPaymentType = rqPaymentType;
    }

    public double getMeetDriverFee() {
        return meetDriverFee;
    }

    public void setMeetDriverFee(double meetDriverFee) {
        this.meetDriverFee = meetDriverFee;
    }

    public boolean getLimit() {
        return limit;
    }

    public void setLimit(boolean limit) {
        this.limit = limit;
    }

    public boolean getOnDemand() {
        return onDemand;
    }

    public void setOnDemand(boolean onDemand) {
        this.onDemand = onDemand;
    }

    public int getPricingType() {
        return pricingType;
    }

    public void setPricingType(int pricingType) {
        this.pricingType = pricingType;
    }

    public boolean getSuperHelper() {
        return superHelper;
    }

    public void setSuperHelper(boolean superHelper) {
        this.superHelper = superHelper;
    }

    public String getEngagedTime() {
        return engagedTime;
    }

    public void setEngagedTime(String engagedTime) {
        this.engagedTime = engagedTime;
    }

    public String getOfferedTime() {
        return offeredTime;
    }

    public void setOfferedTime(String offeredTime) {
        this.offeredTime = offeredTime;
    }

    public int getTravelerType() {
        return travelerType;
    }

    public void setTravelerType(int travelerType) {
        this.travelerType = travelerType;
    }

    public String getTypeAffiliateId() {
        return typeAffiliateId;
    }

    public void setTypeAffiliateId(String typeAffiliateId) {
        this.typeAffiliateId = typeAffiliateId;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public boolean getDispatchRideSharing() {
        return dispatchRideSharing;
    }

    public void setDispatchRideSharing(boolean dispatchRideSharing) {
        this.dispatchRideSharing = dispatchRideSharing;
    }

    public boolean getRideSharing() {
        return rideSharing;
    }

    public void setRideSharing(boolean rideSharing) {
        this.rideSharing = rideSharing;
    }

    public boolean getCrossZone() {
        return crossZone;
    }

    public void setCrossZone(boolean crossZone) {
        this.crossZone = crossZone;
    }

    public boolean getSameZone() {
        return sameZone;
    }

    public void setSameZone(boolean sameZone) {
        this.sameZone = sameZone;
    }

    public String getFleetId() {
        return fleetId;
    }

    public void setFleetId(String fleetId) {
        this.fleetId = fleetId;
    }

    public NoteData getInstructions() {
        return instructions;
    }

    public void setInstructions(NoteData instructions) {
        this.instructions = instructions;
    }

    public boolean getDispatchImmediate() {
        return dispatchImmediate;
    }

    public void setDispatchImmediate(boolean dispatchImmediate) {
        this.dispatchImmediate = dispatchImmediate;
    }
    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int p) {
        paymentType = p;
    }

    public Boolean getStoppedDispatch() {
        return stoppedDispatch;
    }

    public void setStoppedDispatch(Boolean stoppedDispatch) {
        this.stoppedDispatch = stoppedDispatch;
    }

    public boolean getDispatch3rd() {
        return dispatch3rd;
    }

    public void setDispatch3rd(boolean dispatch3rd) {
        this.dispatch3rd = dispatch3rd;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getVhcColor() {
        return vhcColor;
    }

    public void setVhcColor(String vhcColor) {
        this.vhcColor = vhcColor;
    }

    public String getVhcId() {
        return vhcId;
    }

    public void setVhcId(String vhcId) {
        this.vhcId = vhcId;
    }

    public boolean getRate() {
        return rate;
    }

    public void setRate(boolean rate) {
        this.rate = rate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPromo() {
        return promo;
    }

    public void setPromo(String promo) {
        this.promo = promo;
    }

    public String promo;

    public Book(String bookId) {
        this.bookId = bookId;
    }
    public Book() {

    }

    public RideMode getMode() {
        return mode;
    }

    public void setMode(RideMode mode) {
        this.mode = mode;
    }
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
    public int getHourly() {
        return hourly;
    }

    public void setHourly(int hourly) {
        this.hourly = hourly;
    }

    public boolean getNotBlackList() {
        return notBlackList;
    }

    public void setNotBlackList(boolean notBlackList) {
        this.notBlackList = notBlackList;
    }

    public GeoPoint getDestinations() {
        return destinations;
    }

    public void setDestinations(GeoPoint destinations) {
        this.destinations = destinations;
    }
    public Integer getPaxNumber() {
        return paxNumber;
    }

    public void setPaxNumber(Integer paxNumber) {
        this.paxNumber = paxNumber;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getLocalToken() {
        return localToken;
    }

    public void setLocalToken(String localToken) {
        this.localToken = localToken;
    }

    public String getCrossToken() {
        return crossToken;
    }

    public void setCrossToken(String crossToken) {
        this.crossToken = crossToken;
    }

    public String getCardMask() {
        return cardMask;
    }

    public void setCardMask(String cardMask) {
        this.cardMask = cardMask;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
    public boolean getOutstandingPayment() {
        return outstandingPayment;
    }

    public void setOutstandingPayment(boolean outstandingPayment) {
        this.outstandingPayment = outstandingPayment;
    }
    public boolean getCredit() {
        return credit;
    }

    public void setCredit(boolean credit) {
        this.credit = credit;
    }

    public boolean getWallet() {
        return wallet;
    }

    public void setWallet(boolean wallet) {
        this.wallet = wallet;
    }
    public boolean getLimitItemValue() {
        return limitItemValue;
    }

    public void setLimitItemValue(boolean limitItemValue) {
        this.limitItemValue = limitItemValue;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }
    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public BookEta getBookETA() {
        return bookETA;
    }

    public void setBookETA(BookEta bookETA) {
        this.bookETA = bookETA;
    }
    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public DeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    public void setDeliveryInfo(DeliveryInfo deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    public String getPackageRateId() {
        return packageRateId;
    }

    public void setPackageRateId(String packageRateId) {
        this.packageRateId = packageRateId;
    }

    public String getDriverFirstName() {
        return driverFirstName;
    }

    public void setDriverFirstName(String driverFistName) {
        this.driverFirstName = driverFistName;
    }

    /**
     * Falls back to driverLastName when driverFirstName is null or empty, so it returns the last
     * name alone rather than a joined name; when both are empty it returns whatever driverLastName
     * holds.
     */
    public String getDriverFirstOrFullName() {
        return TextUtils.isEmpty(driverFirstName) ? driverLastName : driverFirstName;
    }

    public String getDriverLastName() {
        return driverLastName;
    }

    public void setDriverLastName(String driverLastName) {
        this.driverLastName = driverLastName;
    }

    public String getDriverAvatar() {
        return driverAvatar;
    }

    public void setDriverAvatar(String driverAvatar) {
        this.driverAvatar = driverAvatar;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getVoipAccount() {
        return voipAccount;
    }

    public void setVoipAccount(String voipAccount) {
        this.voipAccount = voipAccount;
    }

    public String getVehicleAvatar() {
        return vehicleAvatar;
    }

    public void setVehicleAvatar(String vehicleAvatar) {
        this.vehicleAvatar = vehicleAvatar;
    }

    public String getVehicleMakeName() {
        return vehicleMakeName;
    }

    public void setVehicleMakeName(String vehicleMakeName) {
        this.vehicleMakeName = vehicleMakeName;
    }

    public String getVehicleModelName() {
        return vehicleModelName;
    }

    public void setVehicleModelName(String vehicleModelName) {
        this.vehicleModelName = vehicleModelName;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public double getDistanceValue() {
        return distanceValue;
    }

    public void setDistanceValue(double distanceValue) {
        this.distanceValue = distanceValue;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public double[] getGeo() {
        return geo;
    }

    public void setGeo(double[] geo) {
        this.geo = geo;
    }
    public String getPickUpTime() {
        return pickUpTime;
    }

    public void setPickUpTime(String pickUpTime) {
        this.pickUpTime = pickUpTime;
    }
    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }
    public String getTravelMode() {
        return travelMode;
    }

    public void setTravelMode(String travelMode) {
        this.travelMode = travelMode;
    }

    public String fare;
    public String vehicleType;
    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getVehicleTypeRequest() {
        return vehicleTypeRequest;
    }

    public void setVehicleTypeRequest(String vehicleTypeRequest) {
        this.vehicleTypeRequest = vehicleTypeRequest;
    }

    public String getVhcPhone() {
        return vhcPhone;
    }

    public void setVhcPhone(String vhcPhone) {
        this.vhcPhone = vhcPhone;
    }

    public boolean getMovetoMP() {
        return movetoMP;
    }

    public void setMovetoMP(boolean movetoMP) {
        this.movetoMP = movetoMP;
    }

    public String travelMode;

    public String getCurrencyISO() {
        return currencyISO;
    }

    public void setCurrencyISO(String currencyISO) {
        this.currencyISO = currencyISO;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCaseNumber() {
        return caseNumber;
    }

    public void setCaseNumber(String caseNumber) {
        this.caseNumber = caseNumber;
    }
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

	/**
	 * Joins make and model with one space, so make Toyota and model Camry give "Toyota Camry". An
	 * empty or null model returns the make alone, which may itself be null.
	 */
	public String getVehicleModeAndMake() {
        return TextUtils.isEmpty(vehicleModelName) ? vehicleMakeName : String.format("%s %s", vehicleMakeName, vehicleModelName);
    }

    /**
     * Builds "type/ id [plate]" from vehicleTypeRequest, vhcId and plateNumber, leaving out empty
     * parts. Examples with type Sedan: vhcId 12 and plate AB1 give "Sedan/ 12 [AB1]"; only plate
     * AB1 gives "Sedan/ AB1"; neither gives "Sedan".
     */
    public String getVehicleTypeAndPlat() {
        String text;
        if (!TextUtils.isEmpty(vhcId)) {
            if (!TextUtils.isEmpty(plateNumber)) {
                text = String.format("%s/ %s [%s]", vehicleTypeRequest, vhcId, plateNumber);
            } else {
                text = String.format("%s/ %s", vehicleTypeRequest, vhcId);
            }
        } else if (!TextUtils.isEmpty(plateNumber)) {
            text = String.format("%s/ %s", vehicleTypeRequest, plateNumber);
        } else {
            // With neither id nor plate the type is returned directly and must be non-null, since
            // Objects.requireNonNull throws NullPointerException; in the formatted branches a null
            // type is printed as the text null.
            text = Objects.requireNonNull(vehicleTypeRequest);
        }

        return text;
    }
    public String getPickUpTimeFrom() {
        return pickUpTimeFrom;
    }

    public void setPickUpTimeFrom(String pickUpTimeFrom) {
        this.pickUpTimeFrom = pickUpTimeFrom;
    }

    public String getVehicleImageRequest() {
        return vehicleImageRequest;
    }

    public void setVehicleImageRequest(String vehicleImageRequest) {
        this.vehicleImageRequest = vehicleImageRequest;
    }

    public String getPackageRateName() {
        return packageRateName;
    }

    public void setPackageRateName(String packageRateName) {
        this.packageRateName = packageRateName;
    }
    public String getPromoValue() {
        return promoValue;
    }

    public void setPromoValue(String promoValue) {
        this.promoValue = promoValue;
    }
    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getChargeCode() {
        return chargeCode;
    }

    public void setChargeCode(String chargeCode) {
        this.chargeCode = chargeCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getEstimateValue() {
        return estimateValue;
    }

    public void setEstimateValue(long estimateValue) {
        this.estimateValue = estimateValue;
    }

    public boolean getExDoDiffDo() {
        return exDoDiffDo;
    }

    public void setExDoDiffDo(boolean exDoDiffDo) {
        this.exDoDiffDo = exDoDiffDo;
    }

    public boolean getExtraDestination() {
        return extraDestination;
    }

    public void setExtraDestination(boolean extraDestination) {
        this.extraDestination = extraDestination;
    }

    public FlightData.FlightInfo getInfoAir() {
        return infoAir;
    }

    public void setInfoAir(FlightData.FlightInfo infoAir) {
        this.infoAir = infoAir;
    }

    public IntercityInfo getIntercityInfo() {
        return intercityInfo;
    }

    public void setIntercityInfo(IntercityInfo intercityInfo) {
        this.intercityInfo = intercityInfo;
    }

    public boolean getLimitPOBDistance() {
        return limitPOBDistance;
    }

    public void setLimitPOBDistance(boolean limitPOBDistance) {
        this.limitPOBDistance = limitPOBDistance;
    }

    public String getMaximumBookAhead() {
        return maximumBookAhead;
    }

    public void setMaximumBookAhead(String maximumBookAhead) {
        this.maximumBookAhead = maximumBookAhead;
    }

    public String getMinimumBookAhead() {
        return minimumBookAhead;
    }

    public void setMinimumBookAhead(String minimumBookAhead) {
        this.minimumBookAhead = minimumBookAhead;
    }

    public boolean getPuDiffDo() {
        return puDiffDo;
    }

    public void setPuDiffDo(boolean puDiffDo) {
        this.puDiffDo = puDiffDo;
    }

    public boolean getPuDiffExDo() {
        return puDiffExDo;
    }

    public void setPuDiffExDo(boolean puDiffExDo) {
        this.puDiffExDo = puDiffExDo;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public Integer getRouteNumber() {
        return routeNumber;
    }

    public void setRouteNumber(Integer routeNumber) {
        this.routeNumber = routeNumber;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTripType() {
        return tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public boolean getValidDOCountry() {
        return validDOCountry;
    }

    public void setValidDOCountry(boolean validDOCountry) {
        this.validDOCountry = validDOCountry;
    }

    public boolean getValidDiffPUCountry() {
        return validDiffPUCountry;
    }

    public void setValidDiffPUCountry(boolean validDiffPUCountry) {
        this.validDiffPUCountry = validDiffPUCountry;
    }

    public boolean getValidExDOCountry() {
        return validExDOCountry;
    }

    public void setValidExDOCountry(boolean validExDOCountry) {
        this.validExDOCountry = validExDOCountry;
    }

    public boolean getWalletAppInstalled() {
        return walletAppInstalled;
    }

    public void setWalletAppInstalled(boolean walletAppInstalled) {
        this.walletAppInstalled = walletAppInstalled;
    }

    /**
     * Two Books are equal exactly when their bookId values are equal, two nulls included, so list
     * lookups and removals ignore every other field.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Book && Objects.equals(((Book) o).bookId, bookId);
    }

    /**
     * Matches equals by hashing bookId alone; bookId must be non-null here, because calling
     * hashCode on a null id throws NullPointerException, for example when a Book without an id is
     * put in a HashSet.
     */
    @Override
    public int hashCode() {
        return bookId.hashCode();
    }

    /**
     * Ride modes whose ordinals 0 to 4 are what serialize writes as request.type.
     */
    public enum RideMode {
        ONE_WAY,
        FROM_AIRPORT,
        TO_AIRPORT,
        HOURLY,
        ROUND_TRIP;

        public static final RideModeCompanion Companion = new RideModeCompanion();

        public static final class RideModeCompanion {
            public RideModeCompanion() {
            }

            /**
             * Maps code 1 to FROM_AIRPORT, 2 to TO_AIRPORT, 3 to HOURLY and 4 to ROUND_TRIP; 0,
             * negatives and anything above 4 give ONE_WAY. Because these codes equal the ordinals,
             * a mode written by serialize reads back unchanged; HOURLY goes out as 3 and comes
             * back as HOURLY.
             */
            public final RideMode fromCode(int code) {
                return code != 1 ? (code != 2 ? (code != 3 ? (code != 4 ? RideMode.ONE_WAY : RideMode.ROUND_TRIP)
                        : RideMode.HOURLY) : RideMode.TO_AIRPORT) : RideMode.FROM_AIRPORT;
            }

            // Inverse of ordinal(), which BookDao stores in the mode column
            public final RideMode fromOrdinal(int ordinal) {
                // Out-of-range values such as -1 or 5 give ONE_WAY instead of throwing
                // ArrayIndexOutOfBoundsException.
                RideMode[] values = RideMode.values();
                return ordinal >= 0 && ordinal < values.length ? values[ordinal] : RideMode.ONE_WAY;
            }
        }
    }

    /**
     * Rate kinds that deserialize derives from the fare's typeRate and serialize sends as
     * request.typeRate through rawValue.
     */
    public enum RateType {
        REGULAR,
        HOURLY,
        ROUND_TRIP,
        FLAT_RATE,
        INTER_CITY;

        public static final RateTypeCompanion Companion = new RateTypeCompanion();

        /**
         * Gives the number sent as request.typeRate: REGULAR and FLAT_RATE both 0, HOURLY 1,
         * ROUND_TRIP 2 and INTER_CITY 3. Since REGULAR and FLAT_RATE share 0, the number sent does
         * not tell those two apart.
         */
        public final int rawValue() {
            int raw = 3;
            switch (this) {
                case REGULAR:
                    raw = 0;
                    break;
                case FLAT_RATE:
                    raw = 0;
                    break;
                case HOURLY:
                    raw = 1;
                    break;
                case ROUND_TRIP:
                    raw = 2;
                    break;
                case INTER_CITY:
                    raw = 3;
                    break;
            }
            return raw;
        }

        public static final class RateTypeCompanion {
            public RateTypeCompanion() {
            }

            /**
             * Maps 0 to REGULAR, 1 to FLAT_RATE, 2 to HOURLY and 3 to ROUND_TRIP; every other
             * value, negatives included, gives INTER_CITY. Deserialize feeds it etaTypeRate, so a
             * fare typeRate of 0 yields REGULAR.
             */
            public final RateType fromCode(int code) {
                return code != 0 ? (code != 1 ? (code != 2 ? (code != 3 ? RateType.INTER_CITY : RateType.ROUND_TRIP)
                        : RateType.HOURLY) : RateType.FLAT_RATE)
                        : RateType.REGULAR;
            }

            // Server rate code, as fromCode
            public final RateType fromValue(int code) {
                return fromCode(code);
            }

            // Inverse of ordinal(), which BookDao stores in the typeRate column
            public final RateType fromOrdinal(int ordinal) {
                // Out-of-range values such as -1 give REGULAR instead of throwing.
                RateType[] values = RateType.values();
                return ordinal >= 0 && ordinal < values.length ? values[ordinal] : RateType.REGULAR;
            }
        }
    }

    /**
     * True only for plain rides: either delivery or intercity info makes it false. Because
     * deserialize drops deliveryInfo unless delivery is true, a parsed booking with deliveryInfo
     * but without delivery true, and with no intercityInfo, counts as transport.
     */
    public boolean isTransport() {
        return deliveryInfo == null && intercityInfo == null;
    }

    /**
     * Depends only on deliveryInfo being non-null, which after deserialize needs delivery to be
     * true in the JSON.
     */
    public boolean isDelivery() {
        return deliveryInfo != null;
    }

    /**
     * True only when there is at least one recipient and every recipient's status is exactly
     * "arrived", "delivered" or "completed"; the match is case-sensitive, a null status fails it,
     * and a missing or empty list gives false. Example: recipients arrived then booked give false
     * at the second one.
     */
    public final boolean allRecipientArrived() {
        if (deliveryInfo == null
                || deliveryInfo.getRecipients() == null
                || deliveryInfo.getRecipients().size() <= 0) {
            return false;
        }
        for (DeliveryInfo.DeliveryPoint it : deliveryInfo.getRecipients()) {
            if (!("arrived".equals(it.getStatus())
                    || "delivered".equals(it.getStatus())
                    || "completed".equals(it.getStatus()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches "food" or "mart" ignoring case, so "Food" and "MART" count; a null jobType gives
     * false because equalsIgnoreCase(null) returns false.
     */
    public final boolean isFood() {
        return "food".equalsIgnoreCase(jobType)
                || "mart".equalsIgnoreCase(jobType);
    }
    public final Double getRemainingAmount() {
        return remainingAmount;
    }

    public void setRemainingAmount(Double remainingAmount) {
        this.remainingAmount = remainingAmount;
    }
    /**
     * Boxes paymentType and checks it against CASH (1), CASH_BY_SENDER (16) and CASH_BY_RECIPIENT
     * (17); 16 is offline, QR_CODE (8) is not.
     */
    public final boolean isOfflinePayment() {
        return Arrays.asList(CASH, CASH_BY_SENDER, CASH_BY_RECIPIENT).contains(getPaymentType());
    }
    public final List<DeliveryQuote.RecipientsItem> getRecipientsFare() {
        return recipientsFare;
    }

    public void setRecipientsFare(List<DeliveryQuote.RecipientsItem> recipientsFare) {
        this.recipientsFare = recipientsFare;
    }
    /**
     * Returns the R.string id for a delivery order's progress line, or 0 when there is no
     * deliveryInfo or the status has no case here: IN_CAR, DROP_OFF, DELIVERED, NO_SHOW and every
     * negative code except COMPLETED. Cash collection at a merchant changes the wording for
     * CONFIRM and ARRIVED.
     */
    public final int getGetStatusOrder() {
        if (deliveryInfo == null) {
            return 0;
        } else {
            int statusOrder = 0;
            boolean isCOD = false;
            List<DeliveryInfo.DeliveryPoint> merchants = deliveryInfo.getMerchants();
            if (merchants != null) {
                // isCOD becomes true at the first merchant whose isCOP is true and the loop stops
                // there; a null merchant list leaves it false.
                for (DeliveryInfo.DeliveryPoint it : merchants) {
                    if (it.isCOP()) {
                        isCOD = true;
                        break;
                    }
                }
            }
            boolean isShopForYou = deliveryInfo.isShopForYou();
            switch (this.status) {
                case PENDING:
                    // PENDING and PRE both read as accepted.
                    statusOrder = R.string.status_order_accepted;
                    break;
                case PRE:
                    statusOrder = R.string.status_order_accepted;
                    break;
                case CONFIRM:
                    // Example: CONFIRM with a merchant whose isCOP is true gives
                    // status_otw_collect_cash; without one it gives status_otw_sender.
                    statusOrder = isCOD ? R.string.status_otw_collect_cash : R.string.status_otw_sender;
                    break;
                case CONFIRM_PRE:
                    statusOrder = R.string.status_driver_confirmed;
                    break;
                case ARRIVED:
                    statusOrder = isCOD ? R.string.status_aw_collect_cash : R.string.status_aw_sender;
                    break;
                case OTW_MERCHANT:
                    statusOrder = R.string.status_otw_merchant;
                    break;
                case COLLECTING:
                    //check food
                    statusOrder = this.isFood() ? R.string.status_aw_sender : R.string.status_otw_merchant;
                    break;
                case DELIVERING: {
                    List<DeliveryInfo.DeliveryPoint> recipients = deliveryInfo.getRecipients();
                    // A missing or empty list gives no first recipient.
                    DeliveryInfo.DeliveryPoint first = recipients == null || recipients.isEmpty() ? null : recipients.get(0);
                    String firstStatus = first == null ? null : first.getStatus();
                    // With zero or several recipients only the first one's status counts:
                    // delivered or completed gives status_delivered, and anything else, a null
                    // list included, gives status_delivering. Example: two recipients whose first
                    // is delivered give status_delivered even when the second is still booked.
                    if (recipients == null || recipients.size() != 1) {
                        if (!Objects.equals(firstStatus, "delivered")
                                && !Objects.equals(firstStatus, "completed")) {
                            statusOrder = R.string.status_delivering;
                        } else {
                            statusOrder = R.string.status_delivered;
                        }
                    } else if (firstStatus != null) {
                        // A single recipient maps its status word directly; any word other than
                        // booked, arrived or delivered, "completed" included, and a null status
                        // leave the result at 0.
                        switch (firstStatus) {
                            case "booked":
                                statusOrder = R.string.status_otw_recipient;
                                break;
                            case "arrived":
                                // An arrived recipient shows the recipient-waiting text for food
                                // and mart jobs or when the order is not shop-for-you; only a
                                // shop-for-you order that is neither food nor mart shows the
                                // deliver-goods text.
                                statusOrder = isFood() || !isShopForYou ? R.string.status_aw_recipient : R.string.status_aw_deliver_goods;
                                break;
                            case "delivered":
                                statusOrder = R.string.status_delivered;
                                break;
                        }
                    }
                    break;
                }
                case COMPLETED:
                    statusOrder = R.string.book_completed;
                    break;
            }
            return statusOrder;
        }
    }

    public String getBookFrom() {
        return bookFrom;
    }

    public void setBookFrom(String bookFrom) {
        this.bookFrom = bookFrom;
    }

    public String getArrivedMerchantTime() {
        return arrivedMerchantTime;
    }

    public void setArrivedMerchantTime(String arrivedMerchantTime) {
        this.arrivedMerchantTime = arrivedMerchantTime;
    }

    public String getOtwMerchantTime() {
        return otwMerchantTime;
    }

    public void setOtwMerchantTime(String otwMerchantTime) {
        this.otwMerchantTime = otwMerchantTime;
    }

    public String getBookedRecipientTime() {
        return bookedRecipientTime;
    }

    public void setBookedRecipientTime(String bookedRecipientTime) {
        this.bookedRecipientTime = bookedRecipientTime;
    }

    public String getArrivedRecipient1Time() {
        return arrivedRecipient1Time;
    }

    public void setArrivedRecipient1Time(String arrivedRecipient1Time) {
        this.arrivedRecipient1Time = arrivedRecipient1Time;
    }

    public String getArrivedRecipient2Time() {
        return arrivedRecipient2Time;
    }

    public void setArrivedRecipient2Time(String arrivedRecipient2Time) {
        this.arrivedRecipient2Time = arrivedRecipient2Time;
    }

    public String getDriverEvpNumber() {
        return driverEvpNumber;
    }

    public void setDriverEvpNumber(String driverEvpNumber) {
        this.driverEvpNumber = driverEvpNumber;
    }

    public String getDriverEvpExpiryDate() {
        return driverEvpExpiryDate;
    }

    public void setDriverEvpExpiryDate(String driverEvpExpiryDate) {
        this.driverEvpExpiryDate = driverEvpExpiryDate;
    }

    public String arrivedMerchantTime;
    public String otwMerchantTime;
    public String bookedRecipientTime;
    public String arrivedRecipient1Time;
    public String arrivedRecipient2Time;

    public final boolean isIntercity() {
        return intercityInfo != null;
    }

    /**
     * Maps a server status word onto the int codes. Words are case-sensitive and any unknown word,
     * such as "pending", stores 0 (PENDING). statusStr must not be null, because a switch on a
     * null String throws NullPointerException.
     */
    public final void setStatus(String statusStr) {
        // set status based on status websocket
        int status = 0;
        switch (statusStr) {
            case "pre":
                status = 4;
                break;
            case "completed":
                status = -5;
                break;
            case "engaged":
                status = 2;
                break;
            case "booked":
                status = 1;
                break;
            case "confirmed":
                status = 5;
                break;
            case "droppedOff":
                status = 3;
                break;
            case "arrived":
                status = 6;
                break;
            case "otwMerchant":
                status = 11;
                break;
            case "collecting":
                status = 7;
                break;
            case "delivering":
                status = 8;
                break;
            case "delivered":
                status = 9;
                break;
        }
        this.status = status;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    /**
     * Gson fills stars and times from drvInfo.rating when that value is not JSON null.
     */
    public final class Rating implements Serializable {
        public int stars;
        public int times;

        public final int getStars() {
            return this.stars;
        }

        public final int getTimes() {
            return this.times;
        }

        public final void setStars(int stars) {
            this.stars = stars;
        }

        public final void setTimes(int times) {
            this.times = times;
        }
    }

    /**
     * Wraps a raw coordinate array that Gson parses from drvInfo.destinations; every accessor
     * below reads index 1 as latitude and index 0 as longitude.
     */
    public static final class GeoPoint implements Serializable {
        public double[] geo;

        public GeoPoint(double[] geo) {
            this.geo = geo;
        }

        public final double[] getGeo() {
            return this.geo;
        }

        // geo is stored as [longitude, latitude]
        public final LatLng getLatLng() {
            // For geo {106.7, 10.8} this builds LatLng(10.8, 106.7); an array shorter than two
            // elements throws ArrayIndexOutOfBoundsException.
            return new LatLng(this.geo[1], this.geo[0]);
        }

        public final String getLatLngString() {
            // Gives "latitude,longitude" text, so geo {106.7, 10.8} becomes "10.8,106.7", using
            // Java's default double formatting without rounding.
            return this.geo[1] + "," + this.geo[0];
        }

        public final void setGeo(double[] geo) {
            this.geo = geo;
        }
    }

    public static final class BookCompanion {

        /**
         * Maps a payment type code to a label id; the three cash codes share R.string.cash, and a
         * code with no case here, such as 3, returns 0.
         */
        public final int paymentLabel(int type) {
            switch (type) {
                case CASH_BY_SENDER:
                case CASH_BY_RECIPIENT:
                case CASH:
                    return R.string.cash;
                case PERSONAL:
                    return R.string.personal_card;
                case FLEET_CARD:
                    return R.string.fleet_card;
                case CORPORATE:
                    return R.string.corporate_card;
                case PRE_PAID:
                    return R.string.corp_prepaid;
                case QR_CODE:
                    return R.string.qr_code;
                case DIRECT_BILLING:
                    return R.string.direct_invoicing;
                case APPLEPAY:
                    return R.string.apple_pay;
                case TNG_WALLET:
                    return R.string.tng_ewallet;
                case VIPPS:
                    return R.string.vipps;
                case WALLET:
                    return R.string.wallet;
                default:
                    return 0;
            }
        }
    }

    /**
     * Gson adapter for both directions. It keeps no fields, and each call creates its own Gson
     * instances for nested objects.
     */
    public static final class BookJsonAdapter implements JsonSerializer<Book>, JsonDeserializer<Book> {

        /**
         * Builds a fresh Book from a booking JSON object; the input must be a JSON object or
         * getAsJsonObject throws. Each key is applied only when present, so absent keys keep the
         * field defaults, and the order of the blocks decides which source wins when a field
         * appears in several places.
         */
        @Override
        public Book deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            Book saved;

            saved = new Book();
            JsonObject bookObject = json.getAsJsonObject();

            if (bookObject.has("pricingType")) {
                saved.setPricingType(bookObject.get("pricingType").getAsInt());
            }
            if (bookObject.has("travelerType")) {
                saved.setTravelerType(bookObject.get("travelerType").getAsInt());
            }
            if (bookObject.has("superHelper")) {
                saved.setSuperHelper(bookObject.get("superHelper").getAsBoolean());
            }

            if (bookObject.has("offeredInfo") && !bookObject.get("offeredInfo").isJsonNull()) {
                // The nested object is printed back to JSON text and parsed again into OfferedInfo
                // with a new Gson.
                saved.setOfferedInfo(new Gson().fromJson(bookObject.get("offeredInfo").toString(),OfferedInfo.class));
            }
            // Everything in this block is skipped when request is absent, which leaves typeRate at
            // REGULAR, mode at ONE_WAY and note at null.
            if (bookObject.has("request")) {
                JsonObject requestObject = bookObject.getAsJsonObject("request");
                if (requestObject.has("tripType")) {
                    saved.setTripType(requestObject.get("tripType").getAsString());
                }

                // Pickup parsed here can be replaced later by a top-level pickup when the JSON
                // also has a code key.
                if (requestObject.has("pickup")) {
                    BookingLocation pickup = BookingLocation.Companion.parse(requestObject.get("pickup"));
                    saved.setPickup(pickup);
                }
                if (requestObject.has("instructions")
                        && !requestObject.get("instructions").isJsonNull()) {

                    NoteData instructions = new Gson().fromJson(requestObject.get("instructions"), NoteData.class);
                    saved.setInstructions(instructions);
                }
                if (requestObject.has("packageRateName") && !requestObject.get("packageRateName").isJsonNull()) {
                    saved.setPackageRateName(requestObject.get("packageRateName").getAsString());
                }
                if (requestObject.has("packageRateId") && !requestObject.get("packageRateId").isJsonNull()) {
                    saved.setPackageRateId(requestObject.get("packageRateId").getAsString());
                }

                if (requestObject.has("vehicleTypeRequest")) {
                    saved.setVehicleTypeRequest(requestObject.get("vehicleTypeRequest").getAsString());
                }
                if (requestObject.has("vehicleImageRequest")) {
                    saved.setVehicleImageRequest(requestObject.get("vehicleImageRequest").getAsString());
                }
                if (requestObject.has("promoValue")) {
                    saved.setPromoValue(requestObject.get("promoValue").getAsString());
                }
                if (requestObject.has("promoCustomerType")) {
                    saved.setPromoCustomerType(requestObject.get("promoCustomerType").getAsString());
                }
                // Only value, type and currencyISO are copied into a new PromoInfo; other
                // promoInfo keys are ignored.
                if (requestObject.has("promoInfo") && !requestObject.get("promoInfo").isJsonNull()) {
                    JsonObject promoInfo = requestObject.getAsJsonObject("promoInfo");
                    PromoInfo promoInfo1 = new PromoInfo();
                    if (promoInfo.has("value")) {
                        promoInfo1.setValue(promoInfo.get("value").getAsString());
                    }
                    if (promoInfo.has("type")) {
                        promoInfo1.setType(promoInfo.get("type").getAsString());
                    }
                    if (promoInfo.has("currencyISO")) {
                        promoInfo1.setCurrencyISO(promoInfo.get("currencyISO").getAsString());
                    }
                    saved.setPromoInfo(promoInfo1);
                }
                if (requestObject.has("destination")) {
                    BookingLocation destination = BookingLocation.Companion.parse(requestObject.get("destination"));
                    saved.setDestination(destination);
                }

                // Inside request, extraDestination is the list of extra stops; the top-level key
                // of the same name, read later, is the boolean flag.
                if (requestObject.has("extraDestination")) {
                    List<BookingLocation> extras = BookingLocation.Companion.parseList(requestObject.get("extraDestination"));
                    saved.setExtraDestinations(extras);
                }
                if (requestObject.has("paymentType")) {
                    saved.setPaymentType(requestObject.get("paymentType").getAsInt());
                }
                if (requestObject.has("services")) {
                    saved.setBookAddServices(AddService.Companion.parseServices(requestObject.get("services")));
                }
                // Reads back what serialize writes in moreInfo.flightInfo, including the numeric
                // flight type stored in type.
                if (requestObject.has("moreInfo")) {
                    JsonObject info = requestObject.get("moreInfo").getAsJsonObject();
                    if (info.has("flightInfo")) {
                        JsonObject flightInfo = info.get("flightInfo").getAsJsonObject();
                        if (flightInfo.has("airline")) {
                            String airline = flightInfo.get("airline").getAsString();
                            saved.setAirline(airline);
                        }
                        if (flightInfo.has("flightNumber")) {
                            String flightNumber = flightInfo.get("flightNumber").getAsString();
                            saved.setFlightNumber(flightNumber);
                        }
                        if (flightInfo.has("iata")) {
                            String iata = flightInfo.get("iata").getAsString();
                            saved.setIata(iata);
                        }
                        if(flightInfo.has("type")){
                            saved.setType(flightInfo.get("type").getAsInt());
                        }
                    }

                }
                if (requestObject.has("tip") && !requestObject.get("tip").isJsonNull()) {
                    saved.setTip(requestObject.get("tip").getAsInt());
                }

                // estimateValue is taken only when not JSON null; fare fills bookETA and copies
                // its meetDriverFee and typeRate, which the typeRate step below relies on.
                if (requestObject.has("estimate")) {
                    JsonObject estimate = requestObject.getAsJsonObject("estimate");
                    if (estimate.has("estimateValue") && !estimate.get("estimateValue").isJsonNull()) {
                        saved.setEstimateValue(estimate.get("estimateValue").getAsLong());
                    }

                    if (estimate.has("fare")) {
                        JsonObject fare = estimate.getAsJsonObject("fare");
                        BookEta etaData = new Gson().fromJson(fare, BookEta.class);
                        saved.setBookETA(etaData);
                        saved.setMeetDriverFee(etaData.getMeetDriverFee());
                        saved.setEtaTypeRate(etaData.getTypeRate());
                        if (fare.has("recipients") && !fare.get("recipients").isJsonNull()) {
                            JsonArray recipients = fare.get("recipients").getAsJsonArray();
                            saved.setRecipientsFare(new Gson().fromJson(recipients, new RecipientQuoteListType().getType()));
                        }
                        if (fare.has("remainingAmount")
                                && !fare.get("remainingAmount").isJsonNull()) {
                            saved.setRemainingAmount(fare.get("remainingAmount").getAsDouble());
                        }
                    }
                }
                // vehicleType is kept as the array's JSON text so serialize can parse it back. A
                // value that is not an array makes getAsJsonArray throw, the exception is printed,
                // and vehicleType stays unset.
                try {
                    if (requestObject.has("vehicleType") && !requestObject.get("vehicleType").isJsonNull()) {
                        JsonArray vehicleTypes = requestObject.get("vehicleType").getAsJsonArray();
                        saved.setVehicleType(vehicleTypes.toString());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // rideSharing is false when the key is absent.
                boolean rideSharing = requestObject.has("rideSharing")
                        && requestObject.get("rideSharing").getAsBoolean();
                saved.setRideSharing(rideSharing);

                // typeRate comes from etaTypeRate as it stands now, that is from the request
                // estimate or 0; the top-level estimate read later can change etaTypeRate without
                // changing typeRate.
                RateType typeRate = RateType.Companion.fromCode(saved.getEtaTypeRate());
                saved.setTypeRate(typeRate);

                // notes is preferred and note is used only when notes is absent or empty. Example:
                // notes "" and note "Gate 2" store "Gate 2"; with neither key the stored note is
                // "".
                String notes = "";
                if (requestObject.has("notes")) {
                    notes = requestObject.get("notes").getAsString();
                }
                if (requestObject.has("note") && notes.length() == 0) {
                    notes = requestObject.get("note").getAsString();
                }
                saved.setNote(notes);

                // request.type holds the ride mode code that serialize writes as the mode's
                // ordinal.
                if (requestObject.has("type")) {
                    int rideModeCode1 = requestObject.get("type").getAsInt();
                    RideMode mode = RideMode.Companion.fromCode(rideModeCode1);
                    saved.setMode(mode);
                }
                if (requestObject.has("paxNumber")) {
                    saved.setPaxNumber(requestObject.get("paxNumber").getAsInt());
                }
                if (requestObject.has("luggageNumber")) {
                    saved.setLuggageNumber(requestObject.get("luggageNumber").getAsInt());
                }
            }

            // dispatchRideSharing is false when the key is absent.
            boolean dispatchRideSharing = bookObject.has("dispatchRideSharing")
                    && bookObject.get("dispatchRideSharing").getAsBoolean();
            saved.setDispatchRideSharing(dispatchRideSharing);

            // A top-level pickup counts only together with a code key, and then it replaces the
            // request pickup.
            if (bookObject.has("pickup") && bookObject.has("code")) {
                BookingLocation pickup = BookingLocation.Companion.parse(bookObject.get("pickup"));
                saved.setPickup(pickup);
            }
            // A top-level estimate with a fare replaces the bookETA, meetDriverFee and etaTypeRate
            // taken from the request estimate.
            if (bookObject.has("estimate")) {
                JsonObject estimate = bookObject.getAsJsonObject("estimate");
                if (estimate.has("fare")) {
                    JsonObject fare = estimate.getAsJsonObject("fare");
                    BookEta etaData = new Gson().fromJson(fare, BookEta.class);
                    saved.setBookETA(etaData);
                    saved.setMeetDriverFee(etaData.getMeetDriverFee());
                    saved.setEtaTypeRate(etaData.getTypeRate());
                }
            }
            // info can supply pickUpTimeFrom, tripType and vehicleTypeRequest; the time block and
            // the top-level vehicleTypeRequest, both read later, overwrite them.
            if (bookObject.has("info")) {
                JsonObject jsonObject = bookObject.get("info").getAsJsonObject();
                if (jsonObject.has("pickUpTimeFrom")) {
                    saved.setPickUpTimeFrom(jsonObject.get("pickUpTimeFrom").getAsString());
                }
                // set tripType
                if (jsonObject.has("tripType")) {
                    saved.setTripType(jsonObject.get("tripType").getAsString());
                }
                // set vehicle request
                if (jsonObject.has("vehicleTypeRequest")) {
                    saved.setVehicleTypeRequest(jsonObject.get("vehicleTypeRequest").getAsString());
                }
            }
            // Timestamps come from the time object. Its pickUpTimeFrom overrides the one from info
            // because it is read later, and its pickUpTime can itself be replaced by a top-level
            // pickUpTime when code is present.
            if (bookObject.has("time")) {
                JsonObject jsonObject = bookObject.get("time").getAsJsonObject();
                if (jsonObject.has("pickUpTimeFrom")) {
                    saved.setPickUpTimeFrom(jsonObject.get("pickUpTimeFrom").getAsString());
                }
                if (jsonObject.has("pickUpTime")) {
                    saved.setPickUpTime(jsonObject.get("pickUpTime").getAsString());
                }
                if (jsonObject.has("created")) {
                    saved.setCreatedTime(jsonObject.get("created").getAsString());
                }
                if (jsonObject.has("offered")) {
                    saved.setOfferedTime(jsonObject.get("offered").getAsString());
                }
                if (jsonObject.has("otwMerchant")) {
                    saved.setOtwMerchantTime(jsonObject.get("otwMerchant").getAsString());
                }
                if (jsonObject.has("arrivedMerchant")) {
                    saved.setArrivedMerchantTime(jsonObject.get("arrivedMerchant").getAsString());
                }
                if (jsonObject.has("bookedRecipient")) {
                    saved.setBookedRecipientTime(jsonObject.get("bookedRecipient").getAsString());
                }
                if (jsonObject.has("engaged")) {
                    saved.setEngagedTime(jsonObject.get("engaged").getAsString());
                }
                if (jsonObject.has("arrivedRecipient1")) {
                    saved.setArrivedRecipient1Time(jsonObject.get("arrivedRecipient1").getAsString());
                }
                if (jsonObject.has("arrivedRecipient2")) {
                    saved.setArrivedRecipient2Time(jsonObject.get("arrivedRecipient2").getAsString());
                }
            }

            // With a code key, pickUpTime is a string that overwrites pickUpTime; without one the
            // value only decides timePickUp: an object or a true boolean gives true, a false
            // boolean gives false.
            if (bookObject.has("pickUpTime")) {
                if (bookObject.has("code")) {
                    String pickUpTime = bookObject.get("pickUpTime").getAsString();
                    saved.setPickUpTime(pickUpTime);
                } else {
                    boolean timePickUp = bookObject.get("pickUpTime").isJsonObject()
                            || bookObject.get("pickUpTime").getAsBoolean();
                    saved.setTimePickUp(timePickUp);
                }
            }
            // reservation is false when the key is absent.
            boolean isReservation = (bookObject.has("reservation")) && bookObject.get("reservation").getAsBoolean();
            saved.setReservation(isReservation);

            // The main status word is mapped first; drvCancel or drvConfirm may fill it later only
            // if the code is still 0.
            if (bookObject.has("status")) {
                String status = bookObject.get("status").getAsString();
                saved.setStatus(status);
                // status == 0 and isReservation true
                if (saved.getStatus() == 0 && bookObject.has("reservation") && bookObject.get("reservation").getAsBoolean()) {
                    // Example: status "pending" with reservation true first maps to 0 and is then
                    // changed to PRE (4).
                    saved.setStatus("pre");
                }
            }
            if (bookObject.has("dispatchImmediate")) {
                boolean dispatchImmediate = bookObject.get("dispatchImmediate").getAsBoolean();
                saved.setDispatchImmediate(dispatchImmediate);
            }
            if (bookObject.has("bookId")) {
                String bookId = bookObject.get("bookId").getAsString();
                saved.setBookId(bookId);
            }
            boolean dispatch3rd = bookObject.has("dispatch3rd") && bookObject.get("dispatch3rd").getAsBoolean();
            saved.setDispatch3rd(dispatch3rd);

            if (bookObject.has("token")) {
                saved.setToken(bookObject.get("token").getAsString());
            }
            if (bookObject.has("bookFrom")) {
                String bookFrom = bookObject.get("bookFrom").getAsString();
                saved.setBookFrom(bookFrom);
            }
            if (bookObject.has("currencySymbol")) {
                String currencySymbol = bookObject.get("currencySymbol").getAsString();
                saved.setCurrencySymbol(currencySymbol);
            }
            if (bookObject.has("currencyISO")) {
                saved.setCurrencyISO(bookObject.get("currencyISO").getAsString());
            }
            // A top-level fleetId can be replaced by the one in drvCancel or drvConfirm, which are
            // read later.
            if (bookObject.has("fleetId")){
                saved.setFleetId(bookObject.get("fleetId").getAsString());
            }

	        if (bookObject.has("psgInfo")) {
		        // psgInfo given as null or as a primitive marks the booking inactive and skips its
		        // contents.
		        saved.setActive(bookObject.get("psgInfo").isJsonObject());
		        if (bookObject.get("psgInfo").isJsonObject()) {
			        JsonObject psg = bookObject.getAsJsonObject("psgInfo");
			        if (psg.has("shareLocation")) {
				        boolean shareLocation = psg.get("shareLocation").getAsBoolean();
				        saved.setShareLocation(shareLocation);
			        }
			        // Card fields change only when creditInfo has at least one key; inside a
			        // non-empty object each absent key sets its field to null.
			        if (psg.has("creditInfo") && !psg.get("creditInfo").isJsonNull()) {
				        JsonObject creditInfo = psg.getAsJsonObject("creditInfo");
				        if (creditInfo.size() > 0) {
					        JsonElement localToken = creditInfo.get("localToken");
					        saved.setLocalToken(localToken == null ? null : localToken.getAsString());

					        JsonElement crossToken = creditInfo.get("crossToken");
					        saved.setCrossToken(crossToken == null ? null : crossToken.getAsString());

					        JsonElement gateway = creditInfo.get("gateway");
					        saved.setGateway(gateway == null ? null : gateway.getAsString());

					        JsonElement cardMask = creditInfo.get("cardMask");
					        saved.setCardMask(cardMask == null ? null : cardMask.getAsString());

					        JsonElement cardType = creditInfo.get("cardType");
					        saved.setCardType(cardType == null ? null : cardType.getAsString());

					        JsonElement cardHolder = creditInfo.get("cardHolder");
					        saved.setCardHolder(cardHolder == null ? null : cardHolder.getAsString());
				        }
			        }
		        }
	        }
            // Read after psgInfo, so a non-empty corporate creditInfo overwrites every card field
            // taken from psgInfo, setting absent keys to null.
            if (bookObject.has("corporateInfo") && !bookObject.get("corporateInfo").isJsonNull()) {
                JsonObject corporate = bookObject.getAsJsonObject("corporateInfo");
                if (corporate.has("creditInfo") && !corporate.get("creditInfo").isJsonNull()){
                    JsonObject creditInfo = corporate.getAsJsonObject("creditInfo");
                    if (creditInfo.size() > 0) {
                        JsonElement localToken = creditInfo.get("localToken");
                        saved.setLocalToken(localToken == null ? null : localToken.getAsString());

                        JsonElement crossToken = creditInfo.get("crossToken");
                        saved.setCrossToken(crossToken == null ? null : crossToken.getAsString());

                        JsonElement gateway = creditInfo.get("gateway");
                        saved.setGateway(gateway == null ? null : gateway.getAsString());

                        JsonElement cardMask = creditInfo.get("cardMask");
                        saved.setCardMask(cardMask == null ? null : cardMask.getAsString());

                        JsonElement cardType = creditInfo.get("cardType");
                        saved.setCardType(cardType == null ? null : cardType.getAsString());

                        JsonElement cardHolder = creditInfo.get("cardHolder");
                        saved.setCardHolder(cardHolder == null ? null : cardHolder.getAsString());
                    }
                    }
            }
            if (bookObject.has("drvInfo") && !bookObject.get("drvInfo").isJsonNull()) {
	            JsonObject driver = bookObject.getAsJsonObject("drvInfo");
                if (driver.has("vhcColor") && !driver.get("vhcColor").isJsonNull()) {
                    saved.setVhcColor(driver.get("vhcColor").getAsString());
                }
                if (driver.has("companyName") && !driver.get("companyName").isJsonNull()) {
                    saved.setCompanyName(driver.get("companyName").getAsString());
                }
                if (driver.has("caseNumber") && !driver.get("caseNumber").isJsonNull()) {
                    saved.setCaseNumber(driver.get("caseNumber").getAsString());
                }
                // plateNumber set here is cleared below when drvCancel or drvConfirm carries a
                // different phone.
                if (driver.has("plateNumber")) {
                    saved.setPlateNumber(driver.get("plateNumber").getAsString());
                }

                if (driver.has("liked")) {
                    saved.setLiked(driver.get("liked").getAsString());
                }
                if (driver.has("rating") && !driver.get("rating").isJsonNull()) {
                    saved.setRating(new Gson().fromJson(driver.get("rating").getAsJsonObject(), Rating.class));
                }
                if (driver.has("evpNumber") && !driver.get("evpNumber").isJsonNull()) {
                    saved.setDriverEvpNumber(driver.get("evpNumber").getAsString());
                }
                if (driver.has("evpExpiryDate") && !driver.get("evpExpiryDate").isJsonNull()) {
                    saved.setDriverEvpExpiryDate(driver.get("evpExpiryDate").getAsString());
                }
                // destinations is parsed with Gson into a GeoPoint, whose accessors read index 1
                // as latitude.
                if (driver.has("destinations")) {
                    saved.setDestinations(new Gson().fromJson(driver.get("destinations").getAsJsonObject(), GeoPoint.class));
                }
                if (driver.has("firstName")) {
                    saved.setDriverFirstName(driver.get("firstName").getAsString());
                }
                if (driver.has("lastName")) {
                    saved.setDriverLastName(driver.get("lastName").getAsString());
                }
                if (driver.has("avatar") && !driver.get("avatar").isJsonNull()) {
                    saved.setDriverAvatar((driver.get("avatar").getAsString()));
                }
                if (driver.has("phone")) {
                    saved.setDriverPhone(driver.get("phone").getAsString());
                }
                if (driver.has("voipAccount")) {
                    saved.setVoipAccount(driver.get("voipAccount").getAsString());
                }
                if (driver.has("userId")) {
                    saved.setDriverUserId(driver.get("userId").getAsString());
                }
                if (driver.has("vhcId") && !driver.get("vhcId").isJsonNull()) {
                    saved.setVhcId(driver.get("vhcId").getAsString());
                }

                if (driver.has("vehicleAvatar")) {
                    saved.setVehicleAvatar(driver.get("vehicleAvatar").getAsString());
                }
                if (driver.has("vhcPhone") && !driver.get("vhcPhone").isJsonNull()) {
                    saved.setVhcPhone(driver.get("vhcPhone").getAsString());
                }
                if (driver.has("vehicleMakeName")) {
                    saved.setVehicleMakeName(driver.get("vehicleMakeName").getAsString());
                }
                if (driver.has("vehicleModelName")) {
                    saved.setVehicleModelName(driver.get("vehicleModelName").getAsString());
                }

                if (driver.has("travelMode") && !driver.get("travelMode").isJsonNull()) {
                    saved.setTravelMode(driver.get("travelMode").getAsString());
                }

            }

            // driver cancel
            if (bookObject.has("drvCancel") && !bookObject.get("drvCancel").isJsonNull()) {
                // At most one of drvCancel and drvConfirm is applied, and drvCancel wins when both
                // are non-null. Its status is used only when the main status left the code at 0,
                // so a status already mapped from the main word stays.
                JsonObject jsonObject = bookObject.getAsJsonObject("drvCancel");
                if (jsonObject.has("status") && saved.getStatus() == 0) {
                    saved.setStatus(jsonObject.get("status").getAsString());
                }
                if (jsonObject.has("phone")) {
                    // The comparison is against the phone read from drvInfo, or "" when drvInfo
                    // gave none.
                    String phone = jsonObject.get("phone").getAsString();
                    // another driver: reset plate number
                    if (!phone.equals(saved.getDriverPhone())) {
                        saved.setDriverPhone(phone);
                        saved.setPlateNumber(null);
                    }
                }
                // fleetId and userId here overwrite the top-level fleetId and the drvInfo userId
                // read earlier.
                if (jsonObject.has("fleetId")) {
                    saved.setFleetId(jsonObject.get("fleetId").getAsString());
                }
                if (jsonObject.has("userId")) {
                    saved.setDriverUserId(jsonObject.get("userId").getAsString());
                }
	        } else if (bookObject.has("drvConfirm") && !bookObject.get("drvConfirm").isJsonNull()) {
		        // add drvConfirm
		        JsonObject jsonObject = bookObject.getAsJsonObject("drvConfirm");
		        // Handled like drvCancel: status only fills a 0 code, a different phone replaces
		        // driverPhone and clears plateNumber, and fleetId and userId overwrite earlier
		        // values.
		        if (jsonObject.has("status") && saved.getStatus() == 0) {
			        saved.setStatus(jsonObject.get("status").getAsString());
		        }
		        if (jsonObject.has("phone")) {
			        String phone = jsonObject.get("phone").getAsString();
			        // another driver: reset plate number
			        if (!phone.equals(saved.getDriverPhone())) {
				        saved.setDriverPhone(phone);
				        saved.setPlateNumber(null);
			        }
		        }
		        if (jsonObject.has("fleetId")) {
			        saved.setFleetId(jsonObject.get("fleetId").getAsString());
		        }
		        if (jsonObject.has("userId")) {
			        saved.setDriverUserId(jsonObject.get("userId").getAsString());
		        }
	        	}
            if (bookObject.has("promo")) {
                saved.setPromo(bookObject.get("promo").getAsString());
            }
            if (bookObject.has("crossZone")) {
                boolean crossZone = bookObject.get("crossZone").getAsBoolean();
                saved.setCrossZone(crossZone);
            }
            // check JSON object
            if (bookObject.has("zoneSupport") && bookObject.get("zoneSupport").isJsonObject()) {
                // zoneSupport given as an object forces crossZone true even after an explicit
                // crossZone false; any other zoneSupport form leaves the earlier value.
                saved.setCrossZone(true);
            }
            if (bookObject.has("sameZone")) {
                boolean sameZone = bookObject.get("sameZone").getAsBoolean();
                saved.setSameZone(sameZone);
            }
            if (bookObject.has("limit")) {
                boolean limit = bookObject.get("limit").getAsBoolean();
                saved.setLimit(limit);
            }
            if (bookObject.has("rate")) {
                boolean rate = bookObject.get("rate").getAsBoolean();
                saved.setRate(rate);
            }
            if (bookObject.has("onDemand")) {
                boolean onDemand = bookObject.get("onDemand").getAsBoolean();
                saved.setOnDemand(onDemand);
            }
            if (bookObject.has("rqPaymentType")) {
                boolean rqPaymentType = bookObject.get("rqPaymentType").getAsBoolean();
                saved.setRqPaymentType(rqPaymentType);
            }
            if (bookObject.has("timeout")) {
                boolean timeout = bookObject.get("timeout").getAsBoolean();
                saved.setTimeout(timeout);
            }
            if (bookObject.has("marketplace") && !bookObject.get("marketplace").isJsonNull()) {
                saved.setMarketplace(bookObject.get("marketplace").getAsBoolean());
            }
            if (bookObject.has("outstandingPayment") && !bookObject.get("outstandingPayment").isJsonNull()) {
                saved.setOutstandingPayment(bookObject.get("outstandingPayment").getAsBoolean());
            }
            if (bookObject.has("error_message")) {
                saved.setErrorMessage(bookObject.get("error_message").getAsString());
            }
            if (bookObject.has("stoppedDispatch") && !bookObject.get("stoppedDispatch").isJsonNull()) {
                saved.setStoppedDispatch(bookObject.get("stoppedDispatch").getAsBoolean());
            }
            if (bookObject.has("notBlackList") && !bookObject.get("notBlackList").isJsonNull()) {
                saved.setNotBlackList(bookObject.get("notBlackList").getAsBoolean());
            }

            if (bookObject.has("credit") && !bookObject.get("credit").isJsonNull()) {
                saved.setCredit(bookObject.get("credit").getAsBoolean());
            }
            if (bookObject.has("wallet") && !bookObject.get("wallet").isJsonNull()) {
                saved.setWallet(bookObject.get("wallet").getAsBoolean());
            }

            // These validation flags keep their true defaults when absent; only validDOCountry is
            // checked for JSON null before reading.
            if (bookObject.has("validDOCountry") && !bookObject.get("validDOCountry").isJsonNull()) {
                saved.setValidDOCountry(bookObject.get("validDOCountry").getAsBoolean());
            }
            if (bookObject.has("validDiffPUCountry")) {
                saved.setValidDiffPUCountry(bookObject.get("validDiffPUCountry").getAsBoolean());
            }
            if (bookObject.has("limitPOBDistance")) {
                saved.setLimitPOBDistance(bookObject.get("limitPOBDistance").getAsBoolean());
            }
            if (bookObject.has("validExDOCountry")) {
                saved.setValidExDOCountry(bookObject.get("validExDOCountry").getAsBoolean());
            }
            if (bookObject.has("extraDestination")) {
                saved.setExtraDestination(bookObject.get("extraDestination").getAsBoolean());
            }
            if (bookObject.has("puDiffDo")) {
                saved.setPuDiffDo(bookObject.get("puDiffDo").getAsBoolean());
            }
            if (bookObject.has("puDiffExDo")) {
                saved.setPuDiffExDo(bookObject.get("puDiffExDo").getAsBoolean());
            }
            if (bookObject.has("exDoDiffDo")) {
                saved.setExDoDiffDo(bookObject.get("exDoDiffDo").getAsBoolean());
            }
	        // "-1" is stored when either key is absent, so both book-ahead fields end up non-null.
	        saved.setMinimumBookAhead(bookObject.has("minimumBookAhead") ? bookObject.get("minimumBookAhead").getAsString() : "-1");
	        saved.setMaximumBookAhead(bookObject.has("maximumBookAhead") ? bookObject.get("maximumBookAhead").getAsString() : "-1");
            // check preAuthorized
            if (bookObject.has("preAuthorized")) {
                // A boolean preAuthorized is taken as is, and only when it is false are the
                // amount, code, error message and clientSecret read. Example: false with
                // preAuthorizedAmount 25.5 stores 25.5; true ignores those keys and keeps the
                // amount at 0.
                if (!bookObject.get("preAuthorized").isJsonObject()) {
                    saved.setPreAuthorized(bookObject.get("preAuthorized").getAsBoolean());
                    if (!saved.getPreAuthorized()) {
                        if (bookObject.has("preAuthorizedAmount")) {
                            saved.setPreAuthorizedAmount(bookObject.get("preAuthorizedAmount").getAsDouble());
                        }
                        if (bookObject.has("preAuthorizedCode")) {
                            saved.setPreAuthorizedCode(bookObject.get("preAuthorizedCode").getAsInt());
                        }
                        if (bookObject.has("preAuthorizedErrorMsg")) {
                            saved.setPreAuthorizedErrorMsg(bookObject.get("preAuthorizedErrorMsg").getAsString());
                        }
                        if (bookObject.has("clientSecret")) {
                            saved.setClientSecret(bookObject.get("clientSecret").getAsString());
                        }
                    }
                } else {
                    // An object form counts as preauthorized, with the amount taken from
                    // authAmount; an absent or unreadable authAmount is caught and stored as 0.
                    JsonObject obj = bookObject.get("preAuthorized").getAsJsonObject();
                    saved.setPreAuthorized(true);
                    double authAmount = 0;
                    try {
                        authAmount = obj.get("authAmount").getAsDouble();
                    } catch (Throwable ignore) {
                    }
                    saved.setPreAuthorizedAmount(authAmount);
                }
            }
	        // get intercity
	        if (bookObject.has("intercityInfo") && !bookObject.get("intercityInfo").isJsonNull()) {
		        // A non-null intercityInfo makes isIntercity true and isTransport false.
		        saved.setIntercityInfo(new Gson().fromJson(bookObject.get("intercityInfo"), IntercityInfo.class));
	        }
            //chargeResult
            if (bookObject.has("chargedResult") && !bookObject.get("chargedResult").isJsonNull()) {
                // chargedResult is parsed by TopupResponse.Companion.parse when not JSON null.
                saved.setChargedResult(TopupResponse.Companion.parse(bookObject.get("chargedResult")));
            }
            // These top-level values are read last and so win over vehicleImageRequest and
            // vehicleTypeRequest taken from request or info.
            if (bookObject.has("vehicleImageRequest")) {
                saved.setVehicleImageRequest(bookObject.get("vehicleImageRequest").getAsString());
            }
            if (bookObject.has("vehicleTypeRequest")) {
                saved.setVehicleTypeRequest(bookObject.get("vehicleTypeRequest").getAsString());
            }
            // add jobType
            if (bookObject.has("jobType")) {
                saved.setJobType(bookObject.get("jobType").getAsString());
            }
            if (bookObject.has("deepLinkUrl") && !bookObject.get("deepLinkUrl").isJsonNull()) {
                saved.setDeepLinkUrl(bookObject.get("deepLinkUrl").getAsString());
            }
            //delivery info
            if (bookObject.has("deliveryInfo") && !bookObject.get("deliveryInfo").isJsonNull()) {
                DeliveryInfo deliveryInfo = new Gson().fromJson(bookObject.get("deliveryInfo"), DeliveryInfo.class);
                saved.setDeliveryInfo(deliveryInfo);
            }
            // deliveryInfo is parsed first and then dropped unless delivery is a true boolean, so
            // a delivery booking needs both keys; serialize writes both together for the same
            // reason.
            boolean isDelivery = bookObject.has("delivery") && bookObject.get("delivery").getAsBoolean();
            if (!isDelivery) {
                saved.setDeliveryInfo(null);
            }

            return saved;
        }

        /**
         * Builds the booking request JSON from a Book: fixed platform markers, a payment section
         * chosen by paymentType, psgInfo, the request body, and optional intercityInfo,
         * deliveryInfo and jupiter sections. It calls setPackages(null) on the Book's BookETA, so
         * serializing changes the Book it is given.
         */
        @Override
        public JsonElement serialize(Book book, Type typeOfSrc, JsonSerializationContext context) {
            Gson gson = new Gson();
            JsonObject bookObject = new JsonObject();
	        // platform and pegasus are constant values sent with every booking.
	        bookObject.addProperty("platform", "Android");
            bookObject.addProperty("bookFrom", book.getBookFrom());
            bookObject.addProperty("pricingType", book.getPricingType());
                bookObject.addProperty("travelerType", book.getTravelerType());
            bookObject.addProperty("pegasus", true);
	        bookObject.addProperty("walletAppInstalled", book.getWalletAppInstalled());

            JsonObject paymentObject = new JsonObject();
            // paymentType decides where card and corporate data go: PERSONAL puts creditInfo under
            // psgInfo, CORPORATE puts creditInfo with the corporate fields under corporateInfo,
            // PRE_PAID and DIRECT_BILLING send corporate fields without card data, and every other
            // type sends corporate fields only for travelerType 1.
            switch (book.getPaymentType()) {
                case PERSONAL:
                    // cardType, cardHolder and the address entries fall back to "" when null;
                    // localToken, crossToken, gateway and cardMask go in as they are.
                    Map<String, String> sensitive = new HashMap<>();
                    sensitive.put("localToken", book.getLocalToken());
                    sensitive.put("crossToken", book.getCrossToken());
                    sensitive.put("gateway", book.getGateway());
                    sensitive.put("cardMask", book.getCardMask());
                    sensitive.put("cardType", book.getCardType() != null ? book.getCardType() : "");
                    sensitive.put("cardHolder", book.getCardHolder() != null ? book.getCardHolder() : "");
                    sensitive.put("street", book.getStreet() != null ? book.getStreet() : "");
                    sensitive.put("city", book.getCity() != null ? book.getCity() : "");
                    sensitive.put("state", book.getState() != null ? book.getState() : "");
                    sensitive.put("zipCode", book.getZipCode() != null ? book.getZipCode() : "");
                    sensitive.put("country", book.getCountry() != null ? book.getCountry() : "");
                    paymentObject.add("creditInfo", gson.toJsonTree(sensitive));
                    // The same paymentObject becomes psgInfo and is fetched again below when
                    // shareLocation and geo are added.
                    bookObject.add("psgInfo", paymentObject);
                    //check organization
                    if (book.getTravelerType() == 1) {
                        // A personal card used by a travelerType 1 passenger also sends a separate
                        // corporateInfo with corporateId, clientId as clientCaseMatter, and
                        // chargeCode.
                        JsonObject corporateObject = new JsonObject();
                        corporateObject.addProperty("corporateId", book.getCorporateId());
                        corporateObject.addProperty("clientCaseMatter", book.getClientId());
                        corporateObject.addProperty("chargeCode", book.getChargeCode());
                        bookObject.add("corporateInfo", corporateObject);
                    }
                    break;
                case CORPORATE:
                    Map<String, String> token = new HashMap<>();
                    token.put("localToken", book.getLocalToken());
                    token.put("crossToken", book.getCrossToken());
                    token.put("gateway", book.getGateway());
                    token.put("cardMask", book.getCardMask());
                    token.put("cardType", book.getCardType() != null ? book.getCardType() : "");
                    token.put("cardHolder", book.getCardHolder() != null ? book.getCardHolder() : "");
                    token.put("street", book.getStreet() != null ? book.getStreet() : "");
                    token.put("city", book.getCity() != null ? book.getCity() : "");
                    token.put("state", book.getState() != null ? book.getState() : "");
                    token.put("zipCode", book.getZipCode() != null ? book.getZipCode() : "");
                    token.put("country", book.getCountry() != null ? book.getCountry() : "");
                    paymentObject.add("creditInfo", gson.toJsonTree(token));
                    paymentObject.addProperty("clientCaseMatter", book.getClientId());
                    paymentObject.addProperty("chargeCode", book.getChargeCode());
                    paymentObject.addProperty("corporateId", book.getCorporateId());
                    // For corporate cards the corporate fields sit next to creditInfo inside
                    // corporateInfo, and psgInfo is created fresh below with only shareLocation
                    // and geo.
                    bookObject.add("corporateInfo", paymentObject);
                    break;
                case PRE_PAID:
                case DIRECT_BILLING:
                    paymentObject.addProperty("clientCaseMatter", book.getClientId());
                    paymentObject.addProperty("chargeCode", book.getChargeCode());
                    // corporateId is sent only for travelerType 1, while clientCaseMatter and
                    // chargeCode are sent for both of these types every time.
                    if (book.getTravelerType() == 1) {
                        paymentObject.addProperty("corporateId", book.getCorporateId());
                    }
                    bookObject.add("corporateInfo", paymentObject);
                    break;
                default:
                    if (book.getTravelerType() == 1) {
                        paymentObject.addProperty("clientCaseMatter", book.getClientId());
                        paymentObject.addProperty("chargeCode", book.getChargeCode());
                        paymentObject.addProperty("corporateId", book.getCorporateId());
                        bookObject.add("corporateInfo", paymentObject);
                    }
                    break;
            }

	        //check to set default shareLocation
            JsonObject psgInfo = bookObject.has("psgInfo") ? bookObject.getAsJsonObject("psgInfo") : new JsonObject();
            // psgInfo is the PERSONAL object when one was made, otherwise a new one, so
            // shareLocation is sent every time; adding it under the same key again replaces the
            // entry with this object.
            psgInfo.addProperty("shareLocation", book.getShareLocation());
            // Only the first two geo values are sent, in their stored order.
            if (book.getGeo() != null) {
                List<Double> geo = new ArrayList<>();
                geo.add((book.getGeo()[0]));
                geo.add((book.getGeo()[1]));
                psgInfo.add("geo", gson.toJsonTree(geo));
            }
            bookObject.add("psgInfo", psgInfo);
            JsonObject requestObject = new JsonObject();
            if (!TextUtils.isEmpty(book.getTripType())) {
                requestObject.addProperty("tripType", book.getTripType());
            }

            if (!TextUtils.isEmpty(book.getPickUpTimeFrom())) {
                requestObject.addProperty("pickUpTimeFrom", book.getPickUpTimeFrom());
            }

            // pickup is always written, as JSON null when unset, while destination is written only
            // when set.
            requestObject.add("pickup", gson.toJsonTree(book.getPickup()));
	        requestObject.addProperty("sessionKey", book.getSessionKey());
            // The list is converted with ExtraDestinationType and written even when it is null.
            requestObject.add("extraDestination", gson.toJsonTree(book.getExtraDestinations(), (new ExtraDestinationType()).getType()));
            if (book.getBookAddServices() != null && !book.getBookAddServices().isEmpty()) {
                requestObject.add("services", AddService.Companion.serializeServices(book.getBookAddServices()));
            }
            if (book.getDestination() != null) {
                requestObject.add("destination", gson.toJsonTree(book.getDestination()));
            }
            requestObject.addProperty("pickUpTime", book.getPickUpTime());
            requestObject.addProperty("paymentType", book.getPaymentType());
            // Promo fields are sent only when promo is non-empty; promoCustomerType also needs its
            // own non-empty value.
            if (!TextUtils.isEmpty(book.getPromo())) {
                if (!TextUtils.isEmpty(book.getPromoCustomerType())) {
                    requestObject.addProperty("promoCustomerType", book.getPromoCustomerType());
                }
                requestObject.addProperty("promo", book.getPromo());
                requestObject.addProperty("promoValue", book.getPromoValue());
                requestObject.add("promoInfo", gson.toJsonTree(book.getPromoInfo()));
            }
            if (book.getTip() != null) {
                requestObject.addProperty("tip", book.getTip());
            }
            requestObject.addProperty("hourly", book.getHourly());
            requestObject.addProperty("packageRateId", book.getPackageRateId());
            requestObject.addProperty("packageRateName", book.getPackageRateName());
            // type is the mode's ordinal, which RideMode.Companion.fromCode maps back to the same
            // mode.
            requestObject.addProperty("type", book.getMode().ordinal());
            // typeRate goes out as rawValue, so INTER_CITY is sent as 3 and FLAT_RATE as 0.
            requestObject.addProperty("typeRate", book.getTypeRate().rawValue());
            if (!TextUtils.isEmpty(book.getVehicleType())) {
                // vehicleType holds JSON text saved by deserialize and is parsed back into an
                // element; a non-empty typeAffiliateId is added afterwards under the same key and
                // so replaces it.
                requestObject.add("vehicleType", JsonParser.parseString(book.getVehicleType()));
            }
            if (!TextUtils.isEmpty(book.getTypeAffiliateId())) {
                JsonArray vehicleType = new JsonArray();
                vehicleType.add(book.getTypeAffiliateId());
                requestObject.add("vehicleType", vehicleType);
            }
            requestObject.addProperty("vehicleTypeRequest", book.getVehicleTypeRequest());
            requestObject.addProperty("superHelper", book.getSuperHelper());
            requestObject.addProperty("fleetId", book.getFleetId());
            // INTER_CITY bookings send the note as notes and all others as note; deserialize
            // accepts either, preferring notes.
            if (book.getTypeRate() == RateType.INTER_CITY) {
                requestObject.addProperty("notes", book.getNote());
            } else {
                requestObject.addProperty("note", book.getNote());
            }
            requestObject.addProperty("rideSharing", book.getRideSharing());
            JsonObject moreInfo = new JsonObject();

            JsonObject flightInfo = new JsonObject();
            // flightInfo starts from infoAir's Gson tree when present, and the four properties
            // below overwrite any keys of the same name in it.
            if (book.getInfoAir() != null) {
                flightInfo = gson.toJsonTree(book.getInfoAir()).getAsJsonObject();
            }
            flightInfo.addProperty("airline", book.getAirline());
            flightInfo.addProperty("flightNumber", book.getFlightNumber());
            flightInfo.addProperty("iata", book.getIata());
            flightInfo.addProperty("type", book.getType());
            moreInfo.add("flightInfo", flightInfo);
            requestObject.add("moreInfo", moreInfo);
            // Sends content and images from instructions, the images converted with ImageListType;
            // the block is skipped when instructions is null.
            if (book.getInstructions() != null) {
                JsonObject jsonInstructions = new JsonObject();
                jsonInstructions.addProperty("content", book.getInstructions() != null ? book.getInstructions().getContent() : null);
                jsonInstructions.add("images", gson.toJsonTree(book.getInstructions() != null ? book.getInstructions().getImages() : null, (new ImageListType()).getType()));
                requestObject.add("instructions", jsonInstructions);
            }
            if (book.getBookETA() != null) {
                // setPackages(null) runs on the Book's own BookETA before conversion, so the
                // packages are left out of the sent fare and are gone from the Book afterwards.
                book.getBookETA().setPackages(null);
		        JsonObject temp = gson.toJsonTree(book.getBookETA()).getAsJsonObject();

		        // The estimate object combines the fare tree with distance, distanceValue, time
		        // and estimateValue from the Book; deserialize reads estimateValue and fare back
		        // from this request.estimate path.
		        JsonObject estimate = new JsonObject();
		        estimate.addProperty("distance", book.getDistance());
		        estimate.addProperty("distanceValue", book.getDistanceValue());
		        estimate.addProperty("time", book.getTime());
		        estimate.addProperty("estimateValue", book.getEstimateValue());

		        estimate.add("fare", temp);
	            requestObject.add("estimate", estimate);
            }
            // check to set intercity for book
            if (!TextUtils.isEmpty(book.getRouteId())) {
                // intercityInfo is built from routeId and routeNumber only, and only when routeId
                // is non-empty; the intercityInfo field itself is not sent.
                JsonObject intercityObject = new JsonObject();
                intercityObject.addProperty("routeId", book.getRouteId());
                intercityObject.addProperty("routeNumber", book.getRouteNumber());
                bookObject.add("intercityInfo", intercityObject);
            }
            if(book.getAddOnPrice() != null) {
                requestObject.addProperty("addOnPrice", book.getAddOnPrice());
            }
            bookObject.add("request", requestObject);
            // check to add deliveryInfo
            if (book.getDeliveryInfo() != null) {
                // delivery true goes with deliveryInfo because deserialize keeps deliveryInfo only
                // when delivery is true.
                bookObject.add("deliveryInfo", gson.toJsonTree(book.getDeliveryInfo()));
                bookObject.addProperty("delivery", true);
            }
            // A non-empty jobType adds a jupiter section with the job type and an Accept-Language
            // value taken from LocaleHelper.INSTANCE.getLanguage().
            if (!TextUtils.isEmpty(book.getJobType())) {
                JsonObject jupiterObject = new JsonObject();
                jupiterObject.addProperty("jobType", book.getJobType());
                JsonObject rqHeaders = new JsonObject();
                rqHeaders.addProperty("Accept-Language", LocaleHelper.INSTANCE.getLanguage());
                jupiterObject.add("rqHeaders", rqHeaders);
                bookObject.add("jupiter", jupiterObject);
            }
            // requestObject was attached to bookObject above by reference, so these last two
            // properties still end up inside request.
            requestObject.addProperty("paxNumber", book.getPaxNumber());
            requestObject.addProperty("luggageNumber", book.getLuggageNumber());
            return bookObject;
        }

    }
}
