/*
 * Keeps the state of one ride booking in a single injected instance. Plain fields with getters and
 * setters hold places, times, payment, flight, vehicle and pricing choices, and LiveData2 holders
 * and SingleLiveEvent signals let screens observe changes. The class is @Singleton with an empty
 * @Inject constructor, so within that injection scope every consumer shares these fields. Each
 * value stays until it is overwritten or until reset() clears it. reset() nulls most per-trip
 * references, sets the two flags to false, puts vehicleCategory back to 1, clears the drivers list
 * and empties several holders; keepAlive decides whether the fleet config survives.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Pair;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class TripViewModel {
    /**
     * reset() sets customerName, pickupAddress, dropoffAddress and notes to null.
     */
    public String customerName;
    public String pickupAddress;
    public String dropoffAddress;
    public String pickupNote;
    public String notes;
    public String paymentMethod;
    public String vehicleType;
    /**
     * Both flags return to false in reset().
     */
    public boolean flagged;
    public boolean scheduled;
    /**
     * These are boxed, so null is a third state besides true and false, and unboxing a null value
     * throws NullPointerException. reset() nulls rideSharing.
     */
    public Boolean roundTrip;
    public Boolean rideSharing;
    public FleetConfig.ServiceType serviceType;
    public int pendingCount;
    public double estimatedDistance;
    public long timestamp;
    public FlightData.FlightInfo infoAir;
    /**
     * These counts are boxed: they are null until set, and null again after reset().
     */
    public Integer passengerCount;
    public Integer luggageCount;
    public NoteData vehicleInfo;
    /**
     * keepAlive is read only inside reset(), where true keeps the bookingLiveData value.
     * setKeepAlive is its only writer here, and it has no getter.
     */
    public boolean keepAlive;
    public int status;
    public FleetConfig.MenuType rideStatus;
    public CardListResponse.PaymentConfig paymentConfig;
    public CardListResponse cardList;
    /**
     * The list is stored by reference, so setAdditionalServices and getAdditionalServices pass the
     * same object.
     */
    public ArrayList<AddService> additionalServices;
    public AppConfig.AdditionalService airportSettings;
    public ValueItem hourlyPackage;
    public BookEta driverProfile;
    public LatLng pickupLocation;
    public LatLng dropoffLocation;
    public BookingLocation pickup;
    public BookingLocation destination;
    public BookingLocation nextRoute;
    public CityInfo selectedPromo;
    /**
     * reset() sets rideId, tripToken, quoteId and pickupTime to null.
     */
    public String rideId;
    public String tripToken;
    public List<FlightData.FlightInfo> airportInfo;
    public String quoteId;
    public Date pickupTime;
    /**
     * reset() leaves every field from zoneId through tip unchanged, so each one carries over into
     * the next trip until it is written again.
     */
    public String zoneId;
    /**
     * dispatchIds, typeAffiliateId, flightNumber and meetDriverType have getters but no setters
     * here, so only direct writes to the public fields change them.
     */
    public String dispatchIds;
    public String typeAffiliateId;
    public String flightNumber;
    public String airportIcao;
    public String timezone;
    public int meetDriverType;
    /**
     * bookInfo has a setter but no getter in this class.
     */
    public Book bookInfo;
    public int tip;
    /**
     * reset() never touches creditCardLive, confirmLiveData or timerLiveData, so their last values
     * outlive a reset.
     */
    public final LiveData2<CreditCard> creditCardLive = new LiveData2<>();
    public final LiveData2<ArrayList<BookingLocation>> routesLiveData = new LiveData2<>();
    public final LiveData2<Boolean> confirmLiveData = new LiveData2<>();
    /**
     * The list is final and never replaced; reset() clears it in place.
     */
    public final ArrayList<DriverUpdateEvent> drivers = new ArrayList<>();
    /**
     * reset() stores null in searchDetails, errorLiveData and routesLiveData, and in
     * bookingLiveData only when keepAlive is false.
     */
    public final LiveData2<ServiceResponse.SearchDetails> searchDetails = new LiveData2<>();
    public final LiveData2<Pair<String, Boolean>> errorLiveData = new LiveData2<>();
    public final LiveData2<FleetConfig> bookingLiveData = new LiveData2<>();
    public final LiveData2<Pair<Boolean, Long>> timerLiveData = new LiveData2<>();
    /**
     * reset() touches neither event.
     */
    public final SingleLiveEvent<Void> closeOptionsEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<Void> priceAdjusted = new SingleLiveEvent<>();
    /**
     * rideMode and rateType keep their last values across reset(). Only these initializers set
     * their defaults.
     */
    public Book.RideMode rideMode = Book.RideMode.ONE_WAY;
    public Book.RateType rateType = Book.RateType.REGULAR;
    /**
     * Starts at -1, and no code here restores -1 once setAirportIndex has run.
     */
    public int airportIndex = -1;
    /**
     * These strings start empty rather than null, but their setters store whatever they receive,
     * including null.
     */
    public String statusText = "";
    public String promoCode = "";
    public String cityName = "";
    public String language = "";
    /**
     * 1 is also the value reset() restores, and isVehicleCategoryTwo tests for 2.
     */
    public int vehicleCategory = 1;
    public String currency = "";

    static {
        // Runs once at class load and builds a Companion, which holds no state.
        new Companion();
    }

    /**
     * All state comes from field initializers, so the injector needs no arguments.
     */
    @Inject
    public TripViewModel() {
    }

    /**
     * Holder getters return the final instances themselves. reset() only changes their values and
     * never replaces a holder, so a reference taken here stays the one that reset() updates.
     */
    public final LiveData2<CreditCard> getCreditCardLive() {
        return this.creditCardLive;
    }

    public final LiveData2<ArrayList<BookingLocation>> getRoutesLiveData() {
        return this.routesLiveData;
    }

    public final LiveData2<Boolean> getConfirmLiveData() {
        return this.confirmLiveData;
    }

    public final LiveData2<ServiceResponse.SearchDetails> getSearchDetails() {
        return this.searchDetails;
    }

    public final LiveData2<Pair<String, Boolean>> getErrorLiveData() {
        return this.errorLiveData;
    }

    /**
     * Returns the shared list itself, not a copy, so a caller that adds or removes entries changes
     * the state every other consumer sees.
     */
    public final ArrayList<DriverUpdateEvent> getDrivers() {
        return this.drivers;
    }

    /**
     * The vehicles-near answer for the current pickup (vehicle types, zones, currency).
     */
    public final LiveData2<FleetConfig> getFleetConfig() {
        return this.bookingLiveData;
    }

    public final LiveData2<Pair<Boolean, Long>> getTimerLiveData() {
        return this.timerLiveData;
    }

    /**
     * True only for exactly 2; the default 1 and every other number give false.
     */
    public final boolean isVehicleCategoryTwo() {
        return this.vehicleCategory == 2;
    }

    public final Book.RideMode getRideMode() {
        return this.rideMode;
    }

    public final void setRideMode(Book.RideMode rideMode) {
        this.rideMode = rideMode;
    }

    public final Book.RateType getRateType() {
        return this.rateType;
    }

    public final void setRateType(Book.RateType rateType) {
        this.rateType = rateType;
    }

    public final int getAirportIndex() {
        return this.airportIndex;
    }

    /**
     * Any int is stored, including negatives, with no range check.
     */
    public final void setAirportIndex(int index) {
        this.airportIndex = index;
    }

    public final String getStatusText() {
        return this.statusText;
    }

    public final void setStatusText(String str) {
        this.statusText = str;
    }

    public final String getPromoCode() {
        return this.promoCode;
    }

    public final void setPromoCode(String str) {
        this.promoCode = str;
    }

    public final String getCityName() {
        return this.cityName;
    }

    public final void setCityName(String str) {
        this.cityName = str;
    }

    public final String getCurrency() {
        return this.currency;
    }

    public final void setCurrency(String str) {
        this.currency = str;
    }

    public final LatLng getPickupLocation() {
        return this.pickupLocation;
    }

    public final void setPickupLocation(LatLng latLng) {
        this.pickupLocation = latLng;
    }

    public final LatLng getDropoffLocation() {
        return this.dropoffLocation;
    }

    /**
     * reset() sets dropoffLocation to null.
     */
    public final void setDropoffLocation(LatLng latLng) {
        this.dropoffLocation = latLng;
    }

    public final CardListResponse.PaymentConfig getPaymentConfig() {
        return this.paymentConfig;
    }

    /**
     * reset() nulls both paymentConfig and cardList.
     */
    public final void setPaymentConfig(CardListResponse.PaymentConfig paymentConfig) {
        this.paymentConfig = paymentConfig;
    }

    public final AppConfig.AdditionalService getAirportSettings() {
        return this.airportSettings;
    }

    public final void setAirportSettings(AppConfig.AdditionalService additionalService) {
        this.airportSettings = additionalService;
    }

    public final ValueItem getHourlyPackage() {
        return this.hourlyPackage;
    }

    public final void setHourlyPackage(ValueItem valueItem) {
        this.hourlyPackage = valueItem;
    }

    public final FleetConfig.MenuType getRideStatus() {
        return this.rideStatus;
    }

    /**
     * reset() sets rideStatus to null.
     */
    public final void setRideStatus(FleetConfig.MenuType menuType) {
        this.rideStatus = menuType;
    }

    public final BookEta getDriverProfile() {
        return this.driverProfile;
    }

    /**
     * getFareOverride reads newETAFare from this object, so once it is null, as after reset(),
     * that method returns null.
     */
    public final void setDriverProfile(BookEta bookEta) {
        this.driverProfile = bookEta;
    }

    public final BookingLocation getPickup() {
        return this.pickup;
    }

    public final void setPickup(BookingLocation bookingLocation) {
        this.pickup = bookingLocation;
    }

    public final BookingLocation getDestination() {
        return this.destination;
    }

    /**
     * reset() nulls both destination and nextRoute.
     */
    public final void setDestination(BookingLocation bookingLocation) {
        this.destination = bookingLocation;
    }

    public final BookingLocation getNextRoute() {
        return this.nextRoute;
    }

    public final void setNextRoute(BookingLocation bookingLocation) {
        this.nextRoute = bookingLocation;
    }

    /**
     * Returns the stored list itself, which is null before any call to setAdditionalServices and
     * after reset().
     */
    public final ArrayList<AddService> getAdditionalServices() {
        return this.additionalServices;
    }

    public final void setAdditionalServices(ArrayList<AddService> arrayList) {
        this.additionalServices = arrayList;
    }

    public final CityInfo getSelectedPromo() {
        return this.selectedPromo;
    }

    /**
     * reset() nulls selectedPromo but leaves promoCode.
     */
    public final void setSelectedPromo(CityInfo cityInfo) {
        this.selectedPromo = cityInfo;
    }

    public final CardListResponse getCardList() {
        return this.cardList;
    }

    public final void setCardList(CardListResponse cardListResponse) {
        this.cardList = cardListResponse;
    }

    public final String getRideId() {
        return this.rideId;
    }

    public final void setRideId(String str) {
        this.rideId = str;
    }

    public final String getTripToken() {
        return this.tripToken;
    }

    public final void setTripToken(String str) {
        this.tripToken = str;
    }

    public final String getQuoteId() {
        return this.quoteId;
    }

    public final void setQuoteId(String str) {
        this.quoteId = str;
    }

    public final Date getPickupTime() {
        return this.pickupTime;
    }

    /**
     * The Date is stored as given, so later changes to that object show through getPickupTime.
     */
    public final void setPickupTime(Date date) {
        this.pickupTime = date;
    }

    public final String getZoneId() {
        return this.zoneId;
    }

    public final void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * A JSON array string of dispatch ids, or null.
     */
    public final String getDispatchIds() {
        return this.dispatchIds;
    }

    public final String getTypeAffiliateId() {
        return this.typeAffiliateId;
    }

    public final String getFlightNumber() {
        return this.flightNumber;
    }

    public final String getAirportIcao() {
        return this.airportIcao;
    }

    public final void setAirportIcao(String icao) {
        this.airportIcao = icao;
    }

    public final String getTimezone() {
        return this.timezone;
    }

    public final void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * Starts at the int default 0, and nothing in this class writes it.
     */
    public final int getMeetDriverType() {
        return this.meetDriverType;
    }

    public final void setBookInfo(Book book) {
        this.bookInfo = book;
    }

    public final int getTip() {
        return this.tip;
    }

    /**
     * Any int is stored, with no sign or range check.
     */
    public final void setTip(int tip) {
        this.tip = tip;
    }

    public final SingleLiveEvent<Void> getCloseOptionsEvent() {
        return this.closeOptionsEvent;
    }

    public final SingleLiveEvent<Void> getPriceAdjusted() {
        return this.priceAdjusted;
    }

    public final NoteData getVehicleInfo() {
        return this.vehicleInfo;
    }

    public final void setVehicleInfo(NoteData noteData) {
        this.vehicleInfo = noteData;
    }

    public final String getCustomerName() {
        return this.customerName;
    }

    public final void setCustomerName(String str) {
        this.customerName = str;
    }

    public final String getPickupNote() {
        return this.pickupNote;
    }

    public final void setPickupNote(String str) {
        this.pickupNote = str;
    }

    public final String getPickupAddress() {
        return this.pickupAddress;
    }

    public final void setPickupAddress(String str) {
        this.pickupAddress = str;
    }

    public final String getDropoffAddress() {
        return this.dropoffAddress;
    }

    public final void setDropoffAddress(String str) {
        this.dropoffAddress = str;
    }

    public final String getNotes() {
        return this.notes;
    }

    public final void setNotes(String str) {
        this.notes = str;
    }

    public final boolean isFlagged() {
        return this.flagged;
    }

    public final void setFlagged(boolean value) {
        this.flagged = value;
    }

    public final boolean isScheduled() {
        return this.scheduled;
    }

    public final void setScheduled(boolean value) {
        this.scheduled = value;
    }

    /**
     * May return null, and unboxing that result to int throws NullPointerException.
     */
    public final Integer getPassengerCount() {
        return this.passengerCount;
    }

    public final void setPassengerCount(Integer num) {
        this.passengerCount = num;
    }

    public final Integer getLuggageCount() {
        return this.luggageCount;
    }

    public final void setLuggageCount(Integer num) {
        this.luggageCount = num;
    }

    public final String getPaymentMethod() {
        return this.paymentMethod;
    }

    public final void setPaymentMethod(String str) {
        this.paymentMethod = str;
    }

    public final String getVehicleType() {
        return this.vehicleType;
    }

    public final void setVehicleType(String str) {
        this.vehicleType = str;
    }

    public final Boolean getRoundTrip() {
        return this.roundTrip;
    }

    public final void setRoundTrip(Boolean bool) {
        this.roundTrip = bool;
    }

    public final FlightData.FlightInfo getInfoAir() {
        return this.infoAir;
    }

    /**
     * reset() nulls infoAir and airportInfo but keeps airportIndex.
     */
    public final void setInfoAir(FlightData.FlightInfo flightInfo) {
        this.infoAir = flightInfo;
    }

    public final List<FlightData.FlightInfo> getAirportInfo() {
        return this.airportInfo;
    }

    public final void setAirportInfo(List<FlightData.FlightInfo> list) {
        this.airportInfo = list;
    }

    public final FleetConfig.ServiceType getServiceType() {
        return this.serviceType;
    }

    /**
     * reset() sets serviceType and rideSharing to null.
     */
    public final void setServiceType(FleetConfig.ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public final Boolean getRideSharing() {
        return this.rideSharing;
    }

    public final void setRideSharing(Boolean bool) {
        this.rideSharing = bool;
    }

    public final String getLanguage() {
        return this.language;
    }

    public final void setLanguage(String str) {
        this.language = str;
    }

    public final double getEstimatedDistance() {
        return this.estimatedDistance;
    }

    public final void setEstimatedDistance(double distance) {
        this.estimatedDistance = distance;
    }

    public final int getPendingCount() {
        return this.pendingCount;
    }

    public final void setPendingCount(int count) {
        this.pendingCount = count;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    /**
     * The flag must be set before reset() to have any effect, since nothing else here reads it.
     */
    public final void setKeepAlive(boolean value) {
        this.keepAlive = value;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long time) {
        this.timestamp = time;
    }

    public final int getVehicleCategory() {
        return this.vehicleCategory;
    }

    /**
     * Any int is stored, and only reset() puts the value back to 1.
     */
    public final void setVehicleCategory(int category) {
        this.vehicleCategory = category;
    }

    // No-op.
    public final void setFlagIgnored(boolean value) {
    }

    /**
     * Clears per-trip state. Left untouched: pickupLocation, pickupNote, pickup,
     * paymentMethod, vehicleType, roundTrip, estimatedDistance, pendingCount, timestamp, status,
     * keepAlive, airportIndex, rideMode, rateType and the empty-initialized strings.
     */
    public final void reset() {
        // Goes back to its initializer value, unlike most fields below, which become null.
        this.vehicleCategory = 1;
        // The list is cleared in place, so a list obtained earlier from getDrivers is empty
        // afterwards.
        this.drivers.clear();
        // Holders are emptied by storing null, and the holder objects stay the same.
        this.searchDetails.setValue(null);
        this.errorLiveData.setValue(null);
        // Example: after setKeepAlive(true), reset() leaves the value in bookingLiveData as it
        // was, while routesLiveData and searchDetails still become null.
        if (!this.keepAlive) {
            this.bookingLiveData.setValue(null);
        }
        this.dropoffLocation = null;
        this.routesLiveData.setValue(null);
        this.paymentConfig = null;
        this.cardList = null;
        this.additionalServices = null;
        this.airportSettings = null;
        this.hourlyPackage = null;
        this.driverProfile = null;
        this.destination = null;
        this.nextRoute = null;
        this.selectedPromo = null;
        // The trip identifiers are dropped, so the next trip does not start with the old ride id,
        // token or quote id.
        this.rideId = null;
        this.tripToken = null;
        this.quoteId = null;
        this.pickupTime = null;
        // These strings become null, not empty, even though the strings initialized at declaration
        // start as empty.
        this.customerName = null;
        this.pickupAddress = null;
        this.dropoffAddress = null;
        this.notes = null;
        // Primitive flags go back to false, and the boxed values further down go back to null.
        this.flagged = false;
        this.scheduled = false;
        this.infoAir = null;
        this.airportInfo = null;
        this.passengerCount = null;
        this.luggageCount = null;
        this.vehicleInfo = null;
        this.serviceType = null;
        this.rideSharing = null;
        this.rideStatus = null;
    }

    public static final class Companion {
        /**
         * Nested class with only an empty constructor; the static block creates its one instance.
         */
        public Companion() {
        }
    }

    // used by mixed
    /** The fare the passenger set on the adjust-price screen; null while the ETA fare stands. */
    public final Double getFareOverride() {
        // Null when driverProfile is null; otherwise the profile's newETAFare, so the result
        // follows whatever that field holds.
        return driverProfile == null ? null : driverProfile.newETAFare;
    }
}
