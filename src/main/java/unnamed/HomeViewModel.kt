/*
 * A view model that reads fleet, user and booking values from repository and exposes them as plain
 * getters, liveData builders and LiveData2 fields. It writes the booking in progress into the
 * injected TripViewModel (pickup from reverse geocoding, counts, the chosen card) and reads it
 * back to build ride, fare and promo requests. Network calls go through networkBoundResource,
 * launchSafely, networkBoundResource2 and launchRequest, and the callers here take a null result
 * as failure. The getters built with liveData start a new request every time they are read.
 */
package unnamed

import android.content.Context
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.google.gson.GsonBuilder
import com.mivitra.ashevilletaxi.R
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * View model of HomeActivity and its tabs. The requests themselves are in the HomeViewModel
 * extensions (vehicleNearFlow, walletInfoFlow, homeMerchantsFlow, pointInfoRequest, homeRequest).
 */
class HomeViewModel @Inject constructor(
    val bookingState: TripViewModel,
    val preferences: FlightSelectionState
) : BaseViewModel() {

    /** A User row with a user id is what signed in means. */
    val isSignedIn: Boolean
        get() = !repository.userId.isNullOrEmpty()

    /** The fleet runs the super app: the Flutter home with its method channels. */
    val isSharedRideEnabled: Boolean
        get() = repository.isOpen

    /** One-shot: true once after a sign-in switched the fleet (the remind-new-fleet flag). */
    val isNearbyEnabled: Boolean
        get() = repository.isEnabled

    /** The fleet is not known (isUnKnowFleet); no welcome to a new zone is shown then. */
    val isOnlinePayment: Boolean
        get() = repository.isPremium

    val globalZoneDisplayName: String?
        get() = repository.globalZoneDisplayName

    /** The delivery service is on. */
    val isVoucherEnabled: Boolean
        get() = repository.couponSetting?.enable == true

    /** The food service is on. */
    val isInsuranceEnabled: Boolean
        get() = repository.foodSetting?.enable == true

    /** The mart service is on. */
    val isMartEnabled: Boolean
        get() = repository.recurrentSettings?.enable == true

    /** The language saved with the user, compared with the device language. */
    val cityName: String?
        get() = repository.userInfo?.language

    /** The trip under way (a booking neither pending, completed nor canceled). */
    val customerId: String?
        get() = repository.trackingId

    /** The first booking not yet completed or canceled. */
    val profileId: String?
        get() = repository.lastBookId

    /** The fleet allows one active on-demand booking, so an open booking replaces the home. */
    val isTripInProgress: Boolean
        get() = repository.isValid

    /** The image host the service icons and driver avatars are relative to. */
    val currentOperatorName: String
        get() = repository.storedCodes?.getOrNull(0).orEmpty()

    /** The current bookings kept in the local store. */
    val zonesPage: List<Book>
        get() = repository.getBookings(0, Int.MAX_VALUE)

    /** A message to show on the payment-completed screen opened from home. */
    val toastMessage = LiveData2<String?>()

    /** The outcome of updateLocationAddress: true when the pickup address was resolved. */
    val bookingSuccessful = LiveData2<Boolean>()

    /** The bookings of the Activity tab, one page per loadPage. */
    val listBookings = LiveData2<List<Book>?>()

    /**
     * The pickup lookup running now: updateLocationAddress cancels it before starting another, and
     * pausePolling cancels and clears it, so an earlier lookup is stopped when a newer one starts.
     */
    private var addressJob: Job? = null

    val isWalletOn: Boolean
        get() = repository.isWalletEnabled

    /**
     * A missing token comes back as an empty string, never null.
     */
    val sessionToken: String
        get() = repository.sessionToken.orEmpty()

    /** Points of the signed-in user; null when the request fails. */
    val pointInfo: LiveData<PointInfo?>
        get() = liveData { emit(networkBoundResource { pointInfoRequest() }) }

    /** The fleet's wallet settings (custom wallet name, top-up routes). */
    val routeSettings: WalletDetails?
        get() = repository.walletSettings

    /** The passenger's point program; isActive tells Flutter whether points are shown. */
    val paymentInfo: UserProfile.PointConfig?
        get() = repository.pointConfig

    /** The quests (events) setting: shown on the home when availableOnPax with a urlOfPax. */
    val paymentState: AppConfig.EventSetting?
        get() = repository.rewardInfo

    val brandName: String?
        get() = repository.cachedLabel

    /** The fleet's service settings (name, icon) by service key, for the Flutter service list. */
    val couponList: List<ServiceSetting>
        get() = repository.cachedMv

    /** The fleet's address format, for the short addresses on the booking cards. */
    val pendingCount: Int
        get() = repository.addressFormat()

    /** The transport form filter a notification opened the transport screen with. */
    var currentFilter: LocationSource? = null
        private set

    /** The home components of the fleet's home menu, null when the request fails. */
    val home: LiveData<Any?>
        get() = liveData {
            // The id goes to homeRequest inside this holder rather than as a string; a missing
            // menuApi or home id becomes an empty string.
            val homeId = Ref.ObjectRef<String>()
            homeId.element = repository.menuApi?.home.orEmpty()
            emit(networkBoundResource { homeRequest(homeId) })
        }

    /** The food menu feed in the selected currency, null when the request fails. */
    val menuFeed: LiveData<HashMap<String, Any>?>
        get() = liveData {
            // The currency is whatever getCurrencyCode returns when the LiveData becomes active; a
            // null menuApi passes null as the food value.
            emit(networkBoundResource { menuFeedRequest(repository.menuApi?.food, getCurrencyCode()) })
        }

    /**
     * The local value is stored before pushLanguage runs, whatever the push does.
     */
    fun setLanguage(language: String) {
        repository.setDuration(language)
        pushLanguage(language)
    }

    fun checkOtherApps(context: Context) {
        val queries = HashMap<String, Any>()
        queries["fleetId"] = fleetId.orEmpty()
        queries["appId"] = context.packageName
        queries["platform"] = "android"
        // Sends the fleet id (empty when none), this app's package name and the platform as
        // queries; nothing here reads the response, and viewModelScope stops the call when the
        // view model is cleared.
        launchSafely(viewModelScope, { repository.remoteDataSource.getOtherApps(queries) })
    }

    fun setBusy(busy: Boolean) {
        if (busy) showLoading() else hideLoading()
    }

    /**
     * Resolves the address of latLng as the booking pickup; bookingSuccessful tells whether one
     * was found.
     */
    fun updateLocationAddress(latLng: LatLng, context: Context) {
        // Cancels a lookup still running, so only the latest request can set the pickup.
        addressJob?.cancel()
        addressJob = viewModelScope.launch {
            val location = networkBoundResource { resolveAddress(latLng, context) }
            if (location != null) {
                // On failure the previous pickup stays in place, while bookingSuccessful still
                // reports false.
                bookingState.pickup = location
            }
            setBusy(false)
            bookingSuccessful.value = location != null
        }
    }

    /**
     * Unlike updateLocationAddress, this neither cancels earlier lookups nor writes the booking
     * pickup; it only emits the resolved location or null.
     */
    fun getAddressByLocation(latLng: LatLng, context: Context): LiveData<BookingLocation?> = liveData {
        val location = networkBoundResource { resolveAddress(latLng, context) }
        setBusy(false)
        emit(location)
    }

    private suspend fun resolveAddress(latLng: LatLng, context: Context): BookingLocation? {
        // A new map provider is built from context and repository on every call.
        val mapProvider = createMapProvider(context, repository)
        // The query is latitude, then longitude: for latitude 10.5 and longitude -20.25 it sends
        // 10.5,-20.25.
        val response = mapProvider.geoCoding(latLng.latitude.toString() + "," + latLng.longitude)
        // Any other response type, or one without searchDetail, yields null, which both callers
        // treat as not found.
        val location = (response as? SearchDetailResponse)?.searchDetail ?: return null
        // from takes the device's current location and checkCountry runs before geo is overwritten
        // with the requested point, stored longitude first, so the example above becomes [-20.25,
        // 10.5].
        location.from = LocationHelper.getInstance(context).currentLocation
        location.checkCountry(context)
        // The geo array is ordered longitude, latitude.
        location.geo = doubleArrayOf(latLng.longitude, latLng.latitude)
        return location
    }

    /** Stops a pickup lookup still running when the home screen goes to the background. */
    fun pausePolling() {
        addressJob?.cancel()
        addressJob = null
    }

    /** The wallet currency picked last (the one walletInfoFlow saved). */
    fun getTripNote(): String? = getCurrencyCode()

    fun setCurrencyIso(iso: String) = repository.setCurrencyISO(iso)

    fun onWalletLoaded() = hideLoader()

    /** Corporate users book at the corporate rates (FleetConfig.corp). */
    fun canBookLater(): Boolean = repository.isBusinessProfile

    /** Loads the payment cards of the current zone into the store and the booking state. */
    fun loadListCards() {
        // zoneId is sent only when repository.isRated holds; org.json's put drops a null value, so
        // a null zoneId also leaves the object empty.
        val queries = JSONObject()
        if (repository.isRated) {
            queries.put("zoneId", bookingState.zoneId)
        }
        // One callback copies the response into the booking state and the other saves it; saving
        // asserts cards and paymentClearanceHouses with !!, so the response must carry both.
        networkBoundResource2(viewModelScope, { repository.fetchTransactions(queries) }, { response ->
            bookingState.cardList = response
            bookingState.paymentConfig = response.addCard
        }, { response ->
            repository.saveCards(response.cards!!, response.paymentClearanceHouses!!)
        })
    }

    /** The passenger's saved payment cards. */
    fun getVehicleList(): List<CreditCard> = repository.getCreditCards(false)

    fun getCreditCards(isStripe: Boolean): List<CreditCard> = repository.getCreditCards(isStripe)

    /** The default payment card, null when none is set. */
    fun getPrimaryVehicle(): CreditCard? = repository.getCreditCard(false)

    fun findDefaultVehicle(isStripe: Boolean): CreditCard? = repository.getCreditCard(isStripe)

    /** The card chosen for the booking. */
    fun setCreditCard(card: CreditCard) {
        bookingState.creditCardLive.value = card
    }

    /** The fleet names its own wallet. */
    fun hasCustomWallet(): Boolean = routeSettings?.customizeWallet == true

    fun dismissRetry() = clearError()

    /**
     * Loads one page of bookings into listBookings (null when the request fails) and keeps them in
     * the local store.
     */
    fun loadPage(page: Int, size: Int, refresh: Boolean = false) {
        // page and size go to bookingsPageRequest unchanged; on success one callback publishes the
        // list and another saves the same list to the store.
        launchRequest(viewModelScope, { bookingsPageRequest(page, size) }, { list ->
            listBookings.value = list
        }, { list ->
            repository.saveBooks(list)
        }, {
            listBookings.value = null
        })
    }

    /** The signed-in passenger's profile. */
    fun getTripInfo(): UserProfile? = repository.userInfo

    /** A trip is under way (see customerId). */
    fun isRideStarted(): Boolean = !customerId.isNullOrEmpty()

    /** The passenger may call the call centre over VoIP. */
    fun isCallCcVoip(): Boolean {
        val voip = repository.subscriptionPlan
        return voip != null && voip.isActive && voip.paxCallCC
    }

    /** The SIP number of the call centre. */
    fun getSipCountryCode(): String? = repository.subscriptionPlan?.sipCC

    /** The fleet gives at least one support contact. */
    fun isSupportAvailable(): Boolean {
        val social = repository.supportSocial ?: return false
        // A channel counts when it is neither null nor empty, so a value of only spaces still
        // makes support available.
        return listOf(social.whatsapp, social.telegram, social.messenger, social.email, social.phone)
            .any { !it.isNullOrEmpty() }
    }

    /**
     * The only writer of currentFilter, whose setter is private.
     */
    fun setCurrentFilter(filter: LocationSource?) {
        currentFilter = filter
    }

    fun trackCampaign(campaignId: String) = callApiTrackNotify(campaignId)

    fun handleShare(shareModel: ShareModel, context: Context) = share(shareModel, context)

    fun showLoader() = showLoading()

    fun hideLoader() = hideLoading()

    /** The fleet's wallet currencies. */
    fun getCardList(): List<CurrencyItem>? = repository.cachedItems

    /** The currency code walletInfoFlow saved after the last successful wallet load. */
    fun getCurrencyCode(): String? = repository.countryCode

    /** update=false loads without showing the loader (the Flutter GET_WALLET_INFO call). */
    fun walletInfoLive(update: Boolean = true, currency: String? = null): LiveData<WalletInfo?> =
        flow { walletInfoFlow(update, currency, this) }.asLiveData()

    /**
     * Each call builds a new flow, so each returned LiveData sends its own request once observed.
     */
    fun fetchVehiclesNear(latLng: LatLng): LiveData<FleetConfig?> =
        flow { vehicleNearFlow(latLng, this) }.asLiveData()

    /** The location is added to the caller's query map before it is sent. */
    @Suppress("UNCHECKED_CAST")
    fun loadQueriedData(queries: HashMap<String, Any?>, location: Location?): LiveData<HashMap<String?, Any?>?> =
        flow { homeMerchantsFlow(queries as HashMap<String?, Any?>, location, this) }.asLiveData()

    // used by vehicles
    /** The vehicle type picked in the vehicle tabs; the vehicle list scrolls to it. */
    val selectedCarTypeLiveData = LiveData2<VehicleType>()

    /**
     * The group tab (index in the fleet's vehicle types, display name) of the vehicle scrolled to in
     * the vehicle list.
     */
    val errorLiveData = LiveData2<Pair<Int?, String?>>()

    /** The fleet's distance unit (unitDistance). */
    fun getDistanceUnit(): String = repository.directionModeName
    // used by ride
    /** Whether times are shown in 24-hour format. */
    val is24h: Boolean
        get() = repository.isSynced

    /** Posts to the trip's confirm state, which the booking form observes to show the pickup. */
    fun confirmPickup(confirm: Boolean) = bookingState.confirmLiveData.setValue(confirm)

    /** Index 0 stores the passenger count, 1 the luggage count. */
    fun applyNumberInput(text: String, index: Int) {
        // Text that is not a plain integer stores null rather than 0, e.g. "3" gives 3 but "" or "
        // 3" give null; any index other than 0 writes the luggage count.
        val count = text.toIntOrNull()
        if (index == 0) bookingState.passengerCount = count else bookingState.luggageCount = count
    }

    /** Shows the transport screen's back-to-top button while true. */
    val backTopVisible = LiveData2<Boolean>()

    /**
     * One step up or down from current for index 0 (passengers, at least 1) or 1 (luggage, at
     * least 0), capped by the chosen vehicle type's maximum. Second is below 0 at the minimum,
     * above 0 at the maximum, 0 otherwise.
     */
    fun nextCount(current: Int, index: Int, increase: Boolean): Pair<Int, Int> {
        val selectedType = bookingState.vehicleType
        val vehicle = selectedType?.let { bookingState.fleetConfig.value?.getVehicleNearByType(it) }
        val min = if (index == 0) 1 else 0
        // A missing vehicle or limit means no cap (Int.MAX_VALUE), and a limit below min is raised
        // to min, so a passenger limit of 0 becomes 1.
        val max = maxOf(min, (if (index == 0) vehicle?.maxPassengers else vehicle?.maxLuggages) ?: Int.MAX_VALUE)
        // With maxPassengers 4: current 3 going up gives (4, 1), current 4 going up stays (4, 1),
        // and current 2 going down gives (1, -1); luggage at 0 going down stays (0, -1).
        val next = (if (increase) current + 1 else current - 1).coerceIn(min, max)
        // When min equals max, next >= max is tested first, so the state is 1, not -1.
        val state = if (next >= max) 1 else if (next <= min) -1 else 0
        return Pair(next, state)
    }

    /** The ETA rate entry of one vehicle type. */
    fun buildRateMap(vehicleType: VehicleType, typeRate: Book.RateType?, packageId: String?, modes: List<String>?): HashMap<String, Any?> =
        hashMapOf<String, Any?>().apply {
            put("vehicleTypeId", vehicleType.vehicleType)
            // A null rate type is sent as REGULAR's raw value.
            put("typeRate", (typeRate ?: Book.RateType.REGULAR).rawValue())
            put("packageRateId", packageId)
            put("modes", modes)
        }
    // used by mixed
    /** The transport service is on (the transport history tab). */
    val isFeatureEnabled: Boolean
        get() = repository.insuranceSetting?.enable == true

    /** The intercity service is on (the intercity history tab). */
    val isIntercityEnabled: Boolean
        get() = repository.cachedFlags?.enable == true

    /** Read like MyBookDetailViewModel.isAutoAssignEnabled. */
    val isAutoAssignEnabled: Boolean
        get() = repository.isTrialActive

    /** The chosen vehicle type offers ride sharing. */
    val isRideSharingEnabled: Boolean
        get() {
            val selectedType = bookingState.vehicleType ?: return false
            return bookingState.fleetConfig.value?.getVehicleNearByType(selectedType)?.isRideSharing == true
        }

    /** The chosen vehicle type asks for a destination (as DestinationRequirementViewModel.isDestRequired). */
    fun isDestRequired(): Boolean {
        val selectedType = bookingState.vehicleType ?: return false
        return bookingState.fleetConfig.value?.getVehicleNearByType(selectedType)?.destRequired == true
    }

    /** The ride's params a promo is checked against (as the parcel order's eTAParams): fleet, pickup time, place and fare. */
    fun buildPromotionCode(): String = ApiRequests.INSTANCE.buildPromotionJson(fleetId.orEmpty(), "",
        bookingState.pickupTime?.let { DateUtils.formatDate(it) } ?: "Now", bookingState.pickup?.geo, bookingState.pickup?.city, 0, null, null).toString()

    /** Sends the ride on the form as a booking (socket requestBook, as FoodViewModel does); emits the booking made, null when it failed. */
    fun requestRide(context: Context): LiveData<Book?> = liveData {
        val order = Book()
        order.pickup = bookingState.pickup
        order.destination = bookingState.destination
        // Only the single nextRoute becomes an extra destination; when it is null the list is null
        // rather than empty.
        order.extraDestinations = bookingState.nextRoute?.let { listOf(it) }
        order.vehicleTypeRequest = bookingState.vehicleType
        order.fleetId = fleetId
        // As the parcel and food orders: a picked time makes a reservation (status 4), without one it is "Now".
        order.status = if (bookingState.pickupTime != null) 4 else 0
        // The formatted pickup time, or the literal "Now" when none is picked, in step with the
        // status set just above.
        order.pickUpTime = bookingState.pickupTime?.let { DateUtils.formatDate(it) } ?: "Now"
        order.bookFrom = context.getString(R.string.app_name)
        order.promo = bookingState.promoCode
        // Serialized through Book.BookJsonAdapter, then parsed back into a JSONObject, which
        // requestBook takes.
        val gson = GsonBuilder().registerTypeAdapter(Book::class.java, Book.BookJsonAdapter()).create()
        val response = networkBoundResource { repository.requestBook(JSONObject(gson.toJson(order))) }
        // A booking counts as made only when the response has a book and its code flag is true; a
        // failed call or either check failing emits null.
        val made = response?.book?.takeIf { response.code }
        if (made == null) {
            emit(null)
            return@liveData
        }
        // As FoodViewModel: the order sent carries the new id; it is kept in the local store, where its detail screen reads it.
        order.bookId = made.bookId
        // The stored copy is the locally built order with the server's id, so fields the server
        // filled on its own booking, other than bookId, are not kept.
        repository.addBook(order)
        emit(order)
    }

    /**
     * The fares of the vehicles (the fleet's when none are given) from the pickup to the destination
     * (/api/v3/eta/eta_fare_multi_cartype, one rate entry per car, as IntercityViewModel asks for its route's); null when it fails.
     */
    fun fetchEtaFares(context: Context, vehicles: List<VehicleType>?): LiveData<ArrayList<BookEta>?> = liveData {
        // The collector receives rateDetails and is run over every car of each vehicle type; the
        // list it then holds is sent as rateDetails.
        val rateDetails = ArrayList<HashMap<String, Any?>>()
        val collector = RateDetailCollector(null, this@HomeViewModel, Ref.ObjectRef(), Ref.ObjectRef(), null, rateDetails)
        (vehicles ?: bookingState.fleetConfig.value?.vehicleType)?.forEach { it.forEachCar(collector) }
        // userId and fleetId are read from the cached map and sent as found, null when absent.
        val config = repository.cachedMap
        // Pricing type 0, tip 0 and meetDriver -1 are fixed; pickup and destination go as their
        // geo arrays (longitude first for a pickup set by updateLocationAddress), null when unset.
        val queries = hashMapOf<String, Any?>("userId" to config["userId"], "fleetId" to config["fleetId"],
            "bookFrom" to context.getString(R.string.app_name), "promoCode" to bookingState.promoCode, "pricingType" to 0,
            "tip" to 0, "meetDriver" to -1, "city" to bookingState.pickup?.city, "pickup" to bookingState.pickup?.geo,
            "zipCodeFrom" to bookingState.pickup?.zipCode, "destination" to bookingState.destination?.geo,
            "zipCodeTo" to bookingState.destination?.zipCode, "rateDetails" to rateDetails)
        val response = networkBoundResource { repository.getEta(queries) }
        // Fares are emitted only when returnCode is 200; any other code, or a failed call, emits
        // null.
        emit(response?.response?.takeIf { response.returnCode == 200 })
    }

    /** The inbox tab's messages (the first 20), from the report server; none when the request fails. */
    fun inboxMessages() = liveData<List<NewInboxPsgEvent>> {
        val config = repository.cachedMap
        // Requires fleetId and userId in the cached map; a missing one ends the builder with a
        // NullPointerException from !!.
        val params = hashMapOf<String, Any>(
            "fleetId" to config["fleetId"]!!, "from" to 0, "size" to 20,
            "criteria" to hashMapOf("userId" to config["userId"]!!)
        )
        // A failed request and a response without messages both give an empty list, so the inbox
        // cannot tell them apart.
        emit(networkBoundResource { repository.fetchCount(params) }?.response ?: emptyList())
    }
}
