package unnamed;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Pair;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One shared instance per injector holds the state of the current booking flow. Screens read and
 * write its fields directly or through the accessors, and reset() clears most of it between trips.
 */
@Singleton
public final class TripViewModel {
    public String customerName;
    public String pickupAddress;
    public String dropoffAddress;
    public String pickupNote;
    public String dropoffNote;
    public String paymentMethod;
    public String vehicleType;
    public boolean flagged;
    public boolean scheduled;
    /**
     * Null means not chosen yet. reset() returns these to null rather than false.
     */
    public Boolean roundTrip;
    public Boolean prepaid;
    public FleetConfig.ServiceType bookingType;
    public int pendingCount;
    public double estimatedDistance;
    public long timestamp;
    public FlightData.FlightInfo selectedService;
    /**
     * Null means unset. reset() returns both counts to null, not zero.
     */
    public Integer passengerCount;
    public Integer luggageCount;
    public NoteData vehicleInfo;
    /**
     * When true, reset() keeps the current bookingLiveData value. There is no getter, so reset()
     * is its only reader here, and reset() never clears it.
     */
    public boolean keepAlive;
    public int status;
    public FleetConfig.MenuType rideStatus;
    public CardListResponse.PaymentConfig rideState;
    public CardListResponse rideSession;
    public ArrayList<AddService> stops;
    public AppConfig.AdditionalService promoInfo;
    public ValueItem vehicle;
    public BookEta driverProfile;
    public LatLng pickupLocation;
    public LatLng dropoffLocation;
    public BookingLocation driverPosition;
    public BookingLocation driverRoute;
    public BookingLocation nextRoute;
    public CityInfo paymentInfo;
    public String rideId;
    public String tripToken;
    public List<FlightData.FlightInfo> services;
    public String quoteId;
    public Date scheduledTime;
    public String zoneId;
    public String dispatchIds;
    public String typeAffiliateId;
    /**
     * reset() never touches rideStateData, confirmLiveData or timerLiveData, so their last values
     * outlive a reset.
     */
    public final LiveData2<CreditCard> rideStateData = new LiveData2<>();
    public final LiveData2<ArrayList<BookingLocation>> routesLiveData = new LiveData2<>();
    public final LiveData2<Boolean> confirmLiveData = new LiveData2<>();
    /**
     * This final list is cleared in place by reset(). Any reference taken from getDrivers() sees
     * it emptied.
     */
    public final ArrayList<DriverUpdateEvent> drivers = new ArrayList<>();
    public final LiveData2<ServiceResponse.SearchDetails> rideEventsLiveData = new LiveData2<>();
    public final LiveData2<Pair<String, Boolean>> errorLiveData = new LiveData2<>();
    public final LiveData2<FleetConfig> bookingLiveData = new LiveData2<>();
    public final LiveData2<Pair<Boolean, Long>> timerLiveData = new LiveData2<>();
    /**
     * routeMode and rideType keep their last values across reset(). Only these initializers set
     * their defaults.
     */
    public Book.RideMode routeMode = Book.RideMode.ONE_WAY;
    public Book.RateType rideType = Book.RateType.REGULAR;
    /**
     * -1 is only the starting value; reset() does not restore it.
     */
    public int selectedIndex = -1;
    /**
     * These strings start empty rather than null and keep their values across reset().
     */
    public String statusText = "";
    public String promoCode = "";
    public String cityName = "";
    public String language = "";
    /**
     * Starting category is 1. reset() restores it, and isVehicleCategoryTwo() tests only for 2.
     */
    public int vehicleCategory = 1;
    public String currency = "";

    static {
        new Companion();
    }

    @Inject
    public TripViewModel() {
    }

    public final LiveData2<CreditCard> getRideStateData() {
        return this.rideStateData;
    }

    public final LiveData2<ArrayList<BookingLocation>> getRoutesLiveData() {
        return this.routesLiveData;
    }

    public final LiveData2<Boolean> getConfirmLiveData() {
        return this.confirmLiveData;
    }

    public final LiveData2<ServiceResponse.SearchDetails> getRideEventsLiveData() {
        return this.rideEventsLiveData;
    }

    public final LiveData2<Pair<String, Boolean>> getErrorLiveData() {
        return this.errorLiveData;
    }

    /**
     * Returns the shared list itself, not a copy, so callers' changes alter this state.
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
     * True only for category 2. Any other value, including the default 1, gives false.
     */
    public final boolean isVehicleCategoryTwo() {
        return this.vehicleCategory == 2;
    }

    public final Book.RideMode getRouteMode() {
        return this.routeMode;
    }

    public final void setRouteMode(Book.RideMode rideMode) {
        this.routeMode = rideMode;
    }

    public final Book.RateType getRideType() {
        return this.rideType;
    }

    public final void setRideType(Book.RateType rateType) {
        this.rideType = rateType;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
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

    public final void setDropoffLocation(LatLng latLng) {
        this.dropoffLocation = latLng;
    }

    public final CardListResponse.PaymentConfig getRideState() {
        return this.rideState;
    }

    public final void setRideState(CardListResponse.PaymentConfig paymentConfig) {
        this.rideState = paymentConfig;
    }

    public final AppConfig.AdditionalService getPromoInfo() {
        return this.promoInfo;
    }

    public final void setPromoInfo(AppConfig.AdditionalService additionalService) {
        this.promoInfo = additionalService;
    }

    public final ValueItem getVehicle() {
        return this.vehicle;
    }

    public final void setVehicle(ValueItem valueItem) {
        this.vehicle = valueItem;
    }

    public final FleetConfig.MenuType getRideStatus() {
        return this.rideStatus;
    }

    public final void setRideStatus(FleetConfig.MenuType menuType) {
        this.rideStatus = menuType;
    }

    public final BookEta getDriverProfile() {
        return this.driverProfile;
    }

    public final void setDriverProfile(BookEta bookEta) {
        this.driverProfile = bookEta;
    }

    public final BookingLocation getDriverPosition() {
        return this.driverPosition;
    }

    public final void setDriverPosition(BookingLocation bookingLocation) {
        this.driverPosition = bookingLocation;
    }

    public final BookingLocation getDriverRoute() {
        return this.driverRoute;
    }

    public final void setDriverRoute(BookingLocation bookingLocation) {
        this.driverRoute = bookingLocation;
    }

    public final BookingLocation getNextRoute() {
        return this.nextRoute;
    }

    public final void setNextRoute(BookingLocation bookingLocation) {
        this.nextRoute = bookingLocation;
    }

    public final ArrayList<AddService> getStops() {
        return this.stops;
    }

    public final void setStops(ArrayList<AddService> arrayList) {
        this.stops = arrayList;
    }

    public final CityInfo getPaymentInfo() {
        return this.paymentInfo;
    }

    public final void setPaymentInfo(CityInfo cityInfo) {
        this.paymentInfo = cityInfo;
    }

    public final CardListResponse getRideSession() {
        return this.rideSession;
    }

    public final void setRideSession(CardListResponse cardListResponse) {
        this.rideSession = cardListResponse;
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

    public final Date getScheduledTime() {
        return this.scheduledTime;
    }

    public final void setScheduledTime(Date date) {
        this.scheduledTime = date;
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

    public final String getDropoffNote() {
        return this.dropoffNote;
    }

    public final void setDropoffNote(String str) {
        this.dropoffNote = str;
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

    public final FlightData.FlightInfo getSelectedService() {
        return this.selectedService;
    }

    public final void setSelectedService(FlightData.FlightInfo flightInfo) {
        this.selectedService = flightInfo;
    }

    public final List<FlightData.FlightInfo> getServices() {
        return this.services;
    }

    public final void setServices(List<FlightData.FlightInfo> list) {
        this.services = list;
    }

    public final FleetConfig.ServiceType getBookingType() {
        return this.bookingType;
    }

    public final void setBookingType(FleetConfig.ServiceType serviceType) {
        this.bookingType = serviceType;
    }

    public final Boolean getPrepaid() {
        return this.prepaid;
    }

    public final void setPrepaid(Boolean bool) {
        this.prepaid = bool;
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
     * Set this before calling reset() to keep the bookingLiveData value through it.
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

    public final void setVehicleCategory(int category) {
        this.vehicleCategory = category;
    }

    // No-op.
    public final void setFlagIgnored(boolean value) {
    }

    /**
     * Clears per-trip state. Left untouched: pickupLocation, pickupNote, driverPosition,
     * paymentMethod, vehicleType, roundTrip, estimatedDistance, pendingCount, timestamp, status,
     * keepAlive, selectedIndex, routeMode, rideType and the empty-initialized strings.
     */
    public final void reset() {
        this.vehicleCategory = 1;
        this.drivers.clear();
        // Anything reading these LiveData2 values after a reset gets null and has to handle it.
        this.rideEventsLiveData.setValue(null);
        this.errorLiveData.setValue(null);
        // With keepAlive set, the booking value carries over to the next trip.
        if (!this.keepAlive) {
            this.bookingLiveData.setValue(null);
        }
        // Only the drop-off point is cleared. pickupLocation survives, while pickupAddress below
        // is reset to null.
        this.dropoffLocation = null;
        this.routesLiveData.setValue(null);
        this.rideState = null;
        this.rideSession = null;
        this.stops = null;
        this.promoInfo = null;
        this.vehicle = null;
        this.driverProfile = null;
        this.driverRoute = null;
        this.nextRoute = null;
        this.paymentInfo = null;
        this.rideId = null;
        this.tripToken = null;
        this.quoteId = null;
        this.scheduledTime = null;
        this.customerName = null;
        this.pickupAddress = null;
        this.dropoffAddress = null;
        this.dropoffNote = null;
        // The primitive flags go back to false, matching their field defaults.
        this.flagged = false;
        this.scheduled = false;
        this.selectedService = null;
        this.services = null;
        this.passengerCount = null;
        this.luggageCount = null;
        this.vehicleInfo = null;
        this.bookingType = null;
        this.prepaid = null;
        this.rideStatus = null;
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
