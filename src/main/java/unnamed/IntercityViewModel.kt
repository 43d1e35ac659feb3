/*
 * Keeps the choices for one intercity trip in memory and turns them into server requests for route
 * search and detail, fare estimate, airport detection, promo checks, booking validation and
 * polling of the booking result. The selections sit in private fields that setters fill, and
 * results go back to the screens through single-shot live events. A common path is searchRoute
 * filling the route list, then selectRoute and getRouteDetail loading routeInfo and a default
 * vehicle type. After that, updateLocations or checkReservation leads to showVehicleStep and its
 * airport check, onUpdateETA prices the trip, and validBook sends the booking.
 * handleValidBookResponse, or startCheckBook with checkBook, reports the outcome. Ride mode,
 * airport settings and search details are shared with the injected TripViewModel, which this class
 * both reads and writes.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.google.gson.GsonBuilder
import com.mivitra.ashevilletaxi.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.Pair
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONObject

/**
 * Built with the TripViewModel that holds ride mode, airport data, flight number and hourly
 * package. validBook reads those values into the booking, and checkFromAirport and
 * updateSearchDetail write them.
 */
class IntercityViewModel @Inject
constructor(private val tripViewModel: TripViewModel) : BaseViewModel() {

    // The route picked from the list. swapRoute flips its routeNumber between 1 and 2 and swaps
    // its endpoints. Its routeNumber goes into both the rate query and the booking.
    private var selectedRoute: ScheduleInfo? = null
    private var pickup: BookingLocation? = null
    private var destination: BookingLocation? = null
    private var preferredModel: ScheduleItem? = null
    private var pickUpDate: Date? = null
    private var schedule: ScheduleItem? = null
    private var scheduleDate: Date? = null
    // onUpdateETA requests no fare while this is null or 0.
    private var seatCount: Int? = null
    private var luggageCount: Int? = null
    private var routeInfo: IntercityRouteInfo? = null
    private var promo: CityInfo? = null
    private var additionalServices: ArrayList<AddService>? = null
    // The first estimate of the last usable fare response. onUpdateETA clears it before each
    // request.
    private var bookEta: BookEta? = null
    private var note: String? = null
    private var cardToken: String? = null
    private var currentLocation: Location? = null
    private var completedBookings: Int = 0
    private var referralCode: String? = null
    // When set, the trip is sent as "requested" with a window from getTimeInRange. Otherwise times
    // come from schedule and scheduleDate.
    private var pickUpTimeRange: Pair<Date, Date>? = null
    // A new elapsed-nanos string is made for each estimate request, and validBook copies it into
    // the booking.
    private var sessionKey: String? = null

    // The booking being built. validBook replaces it, handleValidBookResponse fills it from the
    // server, and startCheckBook polls with its bookId and status.
    private var currentBook: Book = Book()
    // The running poll. It is disposed before a new poll starts, when a validation response
    // arrives, and when checkBook gets a 200.
    private var pollDisposable: Disposable? = null
    private var isFirstLaunch: Boolean = true
    private var isPaused: Boolean = false
    // Departure and arrival passed to the last searchRoute call.
    private var routeEndpoints2: Pair<String, String>? = null

    private val servicesUpdatedLive = SingleLiveEvent<Any>()
    private val selectedVehicleTypeLive = SingleLiveEvent<String>()

    private val bookingConfirmedLive = SingleLiveEvent<Boolean>()
    private val showReservationLive = SingleLiveEvent<Boolean>()
    private val routeListLive = SingleLiveEvent<List<ScheduleInfo>>()
    private val pickupZoneLive = SingleLiveEvent<ZoneInfo>()
    // 0 after resetStep, 1 after selectRoute, 2 after showVehicleStep. updateLocations acts
    // differently on step 2.
    private val stepLive = SingleLiveEvent<Int>()
    private val airportLive = SingleLiveEvent<Boolean>()
    private val promoListLive = SingleLiveEvent<PromoListResponse>()
    private val promoCheckLive = SingleLiveEvent<Pair<String, CityInfo>>()

    private val errorMessageLive = SingleLiveEvent<String>()
    // Carries either a plain code (7 when there is no card, 23 for the card type check) or
    // whatever verifyResponse returns.
    private val validationLive = SingleLiveEvent<Any>()
    private val etaLoadedLive = SingleLiveEvent<Boolean>()
    private val bookResultLive = SingleLiveEvent<BookResult>()

    private val priceChangedLive = SingleLiveEvent<Boolean>()

    fun getPickup() = pickup

    // Clears the old estimate and sets etaLoadedLive to null before checking anything. When the
    // guard below returns early, no loaded event follows and bookEta stays null.
    fun onUpdateETA(context: Context) {

        val route = routeInfo
        val vehicleType = selectedVehicleTypeLive.value

        val routeSetting = route?.getVehicleType(vehicleType)

        bookEta = null
        etaLoadedLive.value = null

        // A fare is only asked for once a seat count above zero is set and the selected vehicle
        // type has route settings on the loaded route.
        if (seatCount == null || seatCount == 0 || routeSetting?.routeSettings == null) return

        val userInfo = dataRepository().getCachedMap()
        sessionKey = SystemClock.elapsedRealtimeNanos().toString()

        // Sends only the ids of enabled services. Every enabled service must have an id, or the
        // `!!` throws.
        val addServices = additionalServices?.filter { item -> item.enable }
            ?.map { it._id!! }.orEmpty()

        // Pickup must be set by now. Destination is optional and only adds its zip code and geo
        // when present.
        val pz = pickup!!
        val pz2 = destination

        val geo = hashMapOf<String, Any?>().apply {
            if (pz2 != null) {
                put("zipCodeTo", pz2.zipCode)
                put("destination", pz2.geo)
            }
            put("city", pz.city)
            put("pickup", pz.geo)
            put("zipCodeFrom", pz.zipCode)
        }

        val queries = hashMapOf<String, Any?>().apply {
            put("userId", userInfo["userId"])
            put("fleetId", userInfo["fleetId"])
            put("bookFrom", context.getString(com.huawei.hms.maps.R.string.app_name))
            put("promoCode", promo?.promotionCode)
            put("pricingType", 0)
            put("tip", 0)
            put("meetDriver", -1)
            put("sessionKey", sessionKey)
            put("pegasus", true)

            // A time window marks the estimate as "requested", matching the tripType validBook
            // later sets.
            if (pickUpTimeRange != null)
                put("tripType", "requested")

            putAll(geo)

            // rateDetails is a list holding exactly one rate entry for the chosen vehicle.
            put("rateDetails", arrayListOf(buildRateQuery(routeSetting, addServices)))
        }

        launchRequest(viewModelScope, { dataRepository().getEta(queries) }, {
            // A non-200 reply is handled like an error. setEtaResponse(null) keeps bookEta null
            // but still signals that loading ended.
            val response = if (it.returnCode == 200) {
                it
            } else null
            setEtaResponse(response)
        }, error = {
            setEtaResponse(null)
        })
    }

    // Route number 2 is the reverse direction, so the detail is flipped with reverseRoute before
    // it is stored.
    fun getRouteDetailByID(routeId: String, routeNumber: Int) {
        launchRequest(viewModelScope, { dataRepository().getRouteDetailByID(routeId, routeNumber, null) }, {
            if (routeNumber == 2) reverseRoute(it)
            setRouteInfo(it)
        })
    }

    // Resets only the time, place and count choices and TripViewModel's airport info. Route,
    // promo, services, note and estimate are kept.
    fun clearTripData() {
        destination = null
        pickup = null
        pickUpDate = null
        preferredModel = null
        schedule = null
        pickUpTimeRange = null
        scheduleDate = null
        luggageCount = null
        seatCount = null
        tripViewModel.setAirportInfo(null)
    }

    // The first init fetches the completed-booking count. Later inits only re-emit
    // servicesUpdatedLive so observers redraw with the current services.
    override fun onInit(context: Context) {
        super.onInit(context)
        if (firstLoad) {
            getNumberOfCompletedBooking()
            firstLoad = false
            isFirstLaunch = false
        } else {
            servicesUpdatedLive.value = true
        }
    }

    fun getNote() = note

    // Feeds isFirstBooking. A failed request counts as zero completed bookings.
    fun getNumberOfCompletedBooking() {
        launchRequest(viewModelScope, { dataRepository().getNumberOfCompletedBooking() },
            { completedBookings = it.completed ?: 0 }, error = {
                completedBookings = 0
            })
    }

    fun getRouteListLive() = routeListLive

    // Uses the window start when a window is set, otherwise the schedule time, and sends "Now"
    // when neither gives a date. The promo code is left empty. Returns an empty string without a
    // pickup, and the fare comes from bookEta.
    fun getPromotionQueries(): String {
        val date = if (pickUpTimeRange != null) getTimeInRange(1) else getScheduleTime()
        val time = date?.let { DateUtils.formatServerTime(it) } ?: "Now"
        val fleetId = dataRepository().getFleetId()
        val pz = pickup ?: return ""
        val card = getSelectedCard()
        return ApiRequests.INSTANCE.buildPromotionJson(
            fleetId,
            "",
            time,
            pz.geo!!,
            pz.city,
            1,
            getMethodKey(card),
            bookEta?.etaFare
        ).toString()
    }

    fun getBookingConfirmedLive() = bookingConfirmedLive

    // Stops any running poll first. A failed verification only emits on validationLive and leaves
    // currentBook untouched. Because `response.book!!` is read before the code check, the response
    // must carry a book even on failure.
    fun handleValidBookResponse(context: Context, response: BookingVerifier) {
        if (pollDisposable?.isDisposed == false)
            pollDisposable!!.dispose()

        val book = response.book!!
        if (!response.code) {
            validationLive.value = response.verifyResponse(context, getSelectedCard())
            return
        }

        // A server estimate replaces the local one along with its meet-driver fee and currency.
        // Without one, the currency falls back to the route settings.
        book.bookETA?.apply {
            currentBook.bookETA = this
            currentBook.meetDriverFee = meetDriverFee
            currentBook.currencyISO = currencyISO
        } ?: run {
            currentBook.currencyISO = getCurrencyISO()
        }

        currentBook.sameZone = true
        currentBook.crossZone = true
        currentBook.dispatchImmediate = book.dispatchImmediate
        currentBook.dispatchRideSharing = book.dispatchRideSharing

        currentBook.bookId = book.bookId
        currentBook.pickUpTime = book.pickUpTime
        currentBook.pickup = book.pickup
        currentBook.createdTime = DateUtils.formatCreatedTime(Date())
        currentBook.shareLocation = dataRepository().isShareLocation()

        // An affiliate type is sent as a one-element JSON array string, for example ["id"].
        if (!currentBook.typeAffiliateId.isNullOrEmpty()) {
            currentBook.vehicleType = JSONArray().put(currentBook.typeAffiliateId!!).toString()
        }

        // These three optional fields only overwrite currentBook when the server returned them.
        book.intercityInfo?.let {
            currentBook.intercityInfo = it
        }

        book.pickUpTimeFrom?.let {
            currentBook.pickUpTimeFrom = it
        }

        book.tripType?.let {
            currentBook.tripType = it
        }

        dataRepository().saveBook(currentBook)
        tripViewModel.setBookInfo(null)

        // Status 4 picks the reservation-accepted message and sets the reservation flag.
        bookResultLive.value = BookResult(
            if (currentBook.status == 4) R.string.request_reservation_accepted else R.string.request_accepted, book.dispatchImmediate,
            currentBook.status == 4, currentBook
        )
    }

    // Calling it with null keeps the previous route but still moves to step 1.
    fun selectRoute(route: ScheduleInfo? = null) {
        route?.let { selectedRoute = it }
        stepLive.value = 1
    }

    // When isReferralPromo holds, entries marked "referral" get a blank promoCustomerType before
    // the list is published.
    fun getListPromoCode() {
        showLoading()
        launchRequest(viewModelScope, { dataRepository().getListPromoCode() }, {
            hideLoading()
            if (isReferralPromo())
                it.list?.forEach {
                    if (it.promoCustomerType.equals("referral"))
                        it.promoCustomerType = ""
                }
            getPromoListLive().value = it
        }, error = { handleError() })
    }

    // Flags a price change only when the server list has ids, is at least as long as the app list,
    // and differs in content or order. For example, app [a] with server [a,b] flags; app [a,b]
    // with server [a] does not; [a] with [a] does not. A null server list does nothing.
    fun checkAirportChanged(app: List<FlightData.FlightInfo>?, ser: List<FlightData.FlightInfo>?) {
        if (ser == null) return

        val serIds = ser.map { it._id }.filter { it.isNullOrEmpty().not() }
        val appIds = app?.map { it._id }?.filter { it.isNullOrEmpty().not() }.orEmpty()

        if (serIds.isNotEmpty() && serIds.size >= appIds.size && serIds != appIds)
            priceChangedLive.value = true
    }

    fun getPromoListLive() = promoListLive

    // Pickup is taken back from TripViewModel and the rest of the trip is cleared. Then routeInfo
    // and selectedRoute are flipped in place, for example routeNumber 1 becomes 2.
    fun swapRoute() {
        pickup = tripViewModel.getPickup()
        destination = null
        pickUpDate = null
        preferredModel = null
        schedule = null
        pickUpTimeRange = null
        scheduleDate = null
        luggageCount = null
        seatCount = null

        routeInfo?.let { reverseRoute(it) }
        selectedRoute?.let {
            it.routeNumber = if (it.routeNumber == 1) 2 else 1
            val temp = it.firstLocation
            it.firstLocation = it.secondLocation
            it.secondLocation = temp
        }
    }

    fun getRouteInfo() = routeInfo

    // Swaps the two endpoints and the two per-direction car type lists in place, so calling it
    // twice restores the original. calculateCount and onUpdateETA look at carTypeFirstToSecond,
    // which after a flip holds the other direction's types.
    fun reverseRoute(ku: IntercityRouteInfo) {
        val first1 = ku.firstLocation
        val first2 = ku.secondLocation
        val second1 = ku.carTypeFirstToSecond
        val second2 = ku.carTypeSecondToFirst
        ku.firstLocation = first2
        ku.secondLocation = first1
        ku.carTypeFirstToSecond = second2
        ku.carTypeSecondToFirst = second1
    }

    fun getPromoCheckLive() = promoCheckLive

    fun getPromo() = promo

    fun getSelectedRoute() = selectedRoute

    fun getErrorMessageLive() = errorMessageLive

    fun getAirportLive() = airportLive

    fun isCorporate(): Boolean = false

    fun onPromoCustomerType(type: String?) {}

    // Does nothing without a bookId. The status is captured once here and passed to every check.
    // intervalRange(0, 50, 7000, 7000) runs the first check after 7 s and the last after about 350
    // s, and errors from the timer are ignored.
    fun startCheckBook(showLoading: Boolean = true) {
        val bookId = currentBook.bookId ?: return
        val status = currentBook.status

        if (showLoading) showLoading()

        if (pollDisposable?.isDisposed == false)
            pollDisposable!!.dispose()

        // checks the booking every 7 seconds, at most 50 times
        pollDisposable = Observable.intervalRange(0, 50, 7000, 7000, TimeUnit.MILLISECONDS).subscribe({
            checkBook(bookId, status)
        }, { })
            .apply { addDisposable(this) }
    }

    fun getTimeOffset() = dataRepository().getTimeOffset()

    // Replaces the list from the result intent. zip pairs old and new items by position only, so a
    // re-estimate runs only when the same id at the same position changed its enabled state. The
    // first result, with no previous list, never re-estimates.
    fun onAdditionalServicesResult(context: Context, intent: Intent?) {
        val addServices = intent?.getSerializableExtra("additionalService") as ArrayList<AddService>?
        val lastValue = additionalServices
        additionalServices = addServices

        if (lastValue != null && addServices != null) {
            val hasChanged = addServices.zip(lastValue).any {
                it.first._id == it.second._id && it.first.enable != it.second.enable
            }

            if (hasChanged) onUpdateETA(context)
        }
        servicesUpdatedLive.value = true
    }

    // Only a 200 reply that carries a response stops polling and saves the booking. The message is
    // picked from the response status, while the reservation flag comes from the status passed in
    // by startCheckBook.
    fun checkBook(id: String, status: Int) {
        val queries = hashMapOf<String, Any>().apply {
            put("bookId", id)
        }
        launchRequest(viewModelScope, { dataRepository().checkBook(queries) }, {
            hideLoading()
            it.response?.let { response ->
                if (it.returnCode == 200) {
                    pollDisposable?.dispose()
                    dataRepository().saveBook(response)
                    getBookResultLive().value = BookResult(
                        if (response.status == 4) R.string.request_reservation_accepted else R.string.request_accepted, response.dispatchImmediate,
                        status == 4, response
                    )
                }
            }
        })
    }

    // Sends the airport check before moving to step 2, so the vehicle step sees fresh ride mode
    // and services.
    fun showVehicleStep() {
        checkFromAirport()
        stepLive.value = 2
    }

    // On error, call() emits an event without a zone, so observers still get told the lookup
    // finished.
    fun getPickupZone(geo: String) {

        showLoading()
        launchRequest(viewModelScope, { dataRepository().getPickupZone(geo) }, {
            hideLoading()
            getPickupZoneLive().value = it
        }, error = {
            hideLoading()
            getPickupZoneLive().call()
        })
    }

    // The payment type sent with a promotion check: the type of the chosen card, none without one.
    private fun getMethodKey(card: CreditCard?): Int? = card?.type

    // Prefers the stored booking card filtered by the type list. When that gives none, it falls
    // back to the first card left after retainByTypes with the same types, and returns null when
    // there is none.
    fun getSelectedCard(): CreditCard? {
        val cardTypes = arrayListOf(0, 2, 6, 20, 7)
        var bookCard = CreditCard.Companion.filterByTypes(false, dataRepository().getCreditCard(false), cardTypes)

        val cards = dataRepository().getCreditCards(false)
        CreditCard.Companion.retainByTypes(false, cards, cardTypes)
        if (bookCard == null && cards.isNotEmpty())
            bookCard = cards[0]
        return bookCard
    }

    fun getSupportContact() = dataRepository().getSupportContact()

    // Puts the schedule's hour and minute on scheduleDate. For example, a date at midnight with a
    // 14:30 schedule gives 14:30 that day. Returns null if either is missing. Hour and minute must
    // be non-null.
    fun getScheduleTime(): Date? {
        val date = scheduleDate ?: return null
        val time = schedule ?: return null

        val c = Calendar.getInstance()
        c.time = date
        c[Calendar.HOUR_OF_DAY] = time.hour!!
        c[Calendar.MINUTE] = time.minute!!

        return c.time
    }

    // Resets TripViewModel to a one-way, regular ride with no airport index and clears its search
    // details, and it does this even when there is no pickup. The airport list holds the pickup
    // geo first and the destination geo second, which matches indexes 0 and 1 of airportCheck in
    // updateSearchDetail.
    fun checkFromAirport() {

        tripViewModel.setRideMode(Book.RideMode.ONE_WAY)
        tripViewModel.setRateType(Book.RateType.REGULAR)
        tripViewModel.setAirportIndex(-1)
        tripViewModel.getSearchDetails().value = null

        val pz = pickup ?: return

        val queries = hashMapOf<String, Any>()
        val airport: ArrayList<Any> = arrayListOf()
        val userInfo = dataRepository().getCachedMap()

        airport.add(pz.geo!!)

        val vehicleType = selectedVehicleTypeLive.value ?: ""

        queries.put("vehicleType", vehicleType)
        queries.put("pricingType", 0)
        queries.put("fleetId", userInfo["fleetId"] ?: "")
        queries.put("travelerType", 0)

        // A flat-rate block and the second airport point are only added when a destination exists.
        destination?.apply {
            val flatRate = hashMapOf<String, Any>()
            val from = hashMapOf<String, Any?>().apply {
                put("geo", pz.geo)
                put("zipCode", pz.zipCode ?: "")
            }

            flatRate["from"] = from
            flatRate["to"] = hashMapOf<String, Any?>().apply {
                put("geo", geo)
                put("zipCode", zipCode ?: "")
            }

            flatRate["vehicleType"] = vehicleType
            flatRate["fleetId"] = userInfo["fleetId"] ?: ""

            queries.put("flatRate", flatRate)
            airport.add(geo!!)
        }

        queries.put("airport", airport)

        launchRequest(viewModelScope, { dataRepository().checkFromAirport(queries) }, {
            // A non-200 reply publishes null search details. updateSearchDetail then also replaces
            // the services with null.
            val response = if (it.returnCode == 200) it.response else null
            getTripViewModel().getSearchDetails().value = response

            updateSearchDetail(response)
        }, error = {
            updateSearchDetail(null)
        })
    }

    fun setScheduleDate(date: Date?) {
        scheduleDate = date
    }

    fun getPreferredModel() = preferredModel

    fun getSchedule() = schedule

    fun getPaymentSettings() = dataRepository().getPaymentSettings()

    fun getTripViewModel() = tripViewModel

    // Fetches by the two zone ids. If the reply starts at a different zone than the selected
    // route, it is flipped to match. The vehicle type keeps its current value, else takes the
    // first first-to-second type, else null.
    fun getRouteDetail(model: ScheduleInfo) {

        launchRequest(viewModelScope, { dataRepository().getRouteDetail(model.firstLocation?.zoneId!!, model.secondLocation?.zoneId!!) },
            {
                if (getSelectedRoute()?.firstLocation?.zoneId !=
                    it.firstLocation?.zoneId
                ) reverseRoute(it)

                setRouteInfo(it)
                getSelectedVehicleTypeLive().postValue(getSelectedVehicleTypeLive().value
                    ?: (if (it.carTypeFirstToSecond.orEmpty().isNotEmpty()) it.carTypeFirstToSecond?.get(
                        0
                    )?.vehicleType else null))
            }, error = { handleError() })
    }

    // The endpoints are stored inside the request block, just before the network call. On error,
    // call() emits no list so the screen can end its search state.
    fun searchRoute(departure: String, arrival: String) {

        launchRequest(viewModelScope, {
            setRouteEndpoints(Pair(departure, arrival))
            dataRepository().searchRoute(departure, arrival)
        },
            {
                getRouteListLive().value = it
            }, error = {
                handleError()
                getRouteListLive().call()
            })
    }

    fun setRouteInfo(ku: IntercityRouteInfo?) {
        routeInfo = ku
    }

    // Returns with validation code 7 without a card. Unless cardIsOptional, a card of type 2 is
    // required, else code 23. Without route settings for the selected vehicle it returns with no
    // event at all.
    fun validBook(context: Context, cardIsOptional: Boolean) {

        val card = getSelectedCard()

        if (card == null) {
            validationLive.value = 7
            return
        }

        if (!cardIsOptional && card.type != 2) {
            validationLive.value = 23
            return
        }

        val routeSettings = routeInfo?.getVehicleType(selectedVehicleTypeLive.value) ?: return

        currentBook = Book()

        currentBook.pickup = pickup
        currentBook.destination = destination

        currentLocation?.let {
            currentBook.geo = doubleArrayOf(it.longitude, it.latitude)
        }

        // Only the airport and hourly modes add fields here; other modes add nothing.
        when (tripViewModel.getRideMode()) {
            Book.RideMode.FROM_AIRPORT -> {
                if (tripViewModel.getAirportSettings()?.fromAirport?.flightInfo == true) {
                    val flightNumber = tripViewModel.getFlightNumber()
                    // The IATA part is the flight number with its digits removed, for example
                    // "AB123" gives "AB".
                    val iata = flightNumber.replace("[0-9]".toRegex(), "")

                    currentBook.flightNumber = flightNumber
                    currentBook.iata = iata

                    currentBook.infoAir = null
                }

                if (tripViewModel.getAirportSettings()?.fromAirport?.meetDriver?.isActive == true)
                    currentBook.type = tripViewModel.getMeetDriverType()
            }
            Book.RideMode.TO_AIRPORT -> {
                val flightNumber = tripViewModel.getFlightNumber()
                val iata = flightNumber.replace("[0-9]".toRegex(), "")

                currentBook.flightNumber = flightNumber
                currentBook.iata = iata

                currentBook.infoAir = null
            }

            Book.RideMode.HOURLY -> {
                val hourlyService = tripViewModel.getHourlyPackage()
                hourlyService?.let {
                    // Daily packages count in days and are turned into hours. For example, 2 days
                    // gives 48.
                    currentBook.hourly = (if (it.isDaily) it.duration * 24 else it.duration).toInt()
                    currentBook.packageRateId = it.id
                    currentBook.packageRateName = it.name
                }
            }
            else -> {
            }
        }

        currentBook.mode = tripViewModel.getRideMode()
        currentBook.typeRate = Book.RateType.INTER_CITY
        currentBook.sessionKey = sessionKey
        currentBook.bookFrom = context.getString(com.huawei.hms.maps.R.string.app_name)
        currentBook.note = note
        currentBook.status = 5
        currentBook.jobType = "intercity"

        // The timing depends on the choices made. A window gives a "requested" trip with
        // pickUpTimeFrom at the start and pickUpTime at the end. A preferred schedule gives a
        // "preferred" trip with pickUpTime from getPreferredTime(2), the start time. Anything else
        // uses the schedule time. In each branch scheduleDate must be set or the `!!` throws.
        if (pickUpTimeRange != null) {
            currentBook.tripType = "requested"
            val from = getTimeInRange(1)
            currentBook.pickUpTimeFrom = DateUtils.formatServerTime(from!!)
            DateUtils.formatCreatedTime(from)

            val to = getTimeInRange(2)
            currentBook.pickUpTime = DateUtils.formatServerTime(to!!)
        } else if (schedule?.preferredModel != null) {
            val to = getPreferredTime(2)

            val from = getPreferredTime(1)
            DateUtils.formatCreatedTime(from ?: Date())

            currentBook.pickUpTime = DateUtils.formatServerTime(to!!)
            currentBook.tripType = "preferred"
        } else {
            val date = getScheduleTime()
            currentBook.pickUpTime = DateUtils.formatServerTime(date!!)
        }

        currentBook.travelerType = 0
        currentBook.fleetId = dataRepository().getFleetId()

        promo?.apply {
            val currency = getCurrencyISO()

            currentBook.promoCustomerType = promoCustomerType
            currentBook.promo = promotionCode
            // The shown promo value is the formatted discount with a leading minus.
            currentBook.promoValue = String.format("-%s", getValue(currency))
            currentBook.promoInfo = PromoInfo().also {
                it.value = getValueOnly(currency)
                it.type = type
                it.currencyISO = currency
            }
        }

        currentBook.bookAddServices = additionalServices
        currentBook.pricingType = 0

        val eta = bookEta
        currentBook.bookETA = eta
        eta?.let {
            currentBook.meetDriverFee = it.meetDriverFee
            currentBook.etaTypeRate = it.typeRate
        }
        currentBook.vehicleTypeRequest = selectedVehicleTypeLive.value
        currentBook.shareLocation = dataRepository().isShareLocation()
        currentBook.rideSharing = false
        currentBook.infoAir = null

        currentBook.paxNumber = seatCount
        currentBook.luggageNumber = luggageCount

        currentBook.routeId = routeSettings.routeSettings?.routeId
        currentBook.routeNumber = selectedRoute?.routeNumber
        // infoAir ends up as TripViewModel's value, whatever was set above.
        currentBook.infoAir = tripViewModel.getInfoAir()

        CreditCard.Companion.applyPaymentType(card, currentBook)
        // For payment type 20 the booking records whether the matching wallet app is installed.
        if (currentBook.paymentType == 20) {
            currentBook.walletAppInstalled = DeviceUtils.isVippsInstalled(context)
        }

        // The JSON body is built here, before intercityInfo is attached inside the request block.
        // The sent body holds the booking as it is at this point, while currentBook itself gets
        // the intercity info.
        val mGson = GsonBuilder().registerTypeAdapter(Book::class.java, Book.BookJsonAdapter()).create()
        val queries = JSONObject(mGson.toJson(currentBook))

        // The draft is saved before the request, so it exists even if validation fails.
        dataRepository().saveBookDraft(currentBook)
        showLoading()

        launchRequest(viewModelScope, {
            val zu = currentBook
            val c = IntercityInfo().also {
                it.routeId = zu.routeId
                it.routeNumber = zu.routeNumber
            }
            zu.intercityInfo = c
            dataRepository().validBook(queries)
        }, {
            handleValidBookResponse(context, it)
        }, error = {
            handleError()
        })
    }

    // Type 1 takes the preferred plan's pickUpTime, any other type takes its startTime, and a
    // missing hour or minute becomes 0. Returns null without a date, a schedule or a preferred
    // plan.
    fun getPreferredTime(type: Int): Date? {
        val date = scheduleDate ?: return null
        val time = schedule ?: return null
        val preferredPlan = time.preferredModel ?: return null

        val cal1 = Calendar.getInstance()
        cal1.time = date

        when (type) {
            1 -> {
                cal1[Calendar.HOUR_OF_DAY] = preferredPlan.pickUpTime?.hour ?: 0
                cal1[Calendar.MINUTE] = preferredPlan.pickUpTime?.minute ?: 0
            }
            else -> {
                cal1[Calendar.HOUR_OF_DAY] = preferredPlan.startTime?.hour ?: 0
                cal1[Calendar.MINUTE] = preferredPlan.startTime?.minute ?: 0
            }
        }

        return cal1.time
    }

    // Type 1 is the window start and any other type is the end. The hour, minute and second are
    // copied from the range onto scheduleDate.
    fun getTimeInRange(type: Int): Date? {
        val date = scheduleDate ?: return null
        val range = pickUpTimeRange ?: return null

        val userTime = when (type) {
            1 -> range.first
            else -> range.second
        }

        val time = Calendar.getInstance()
        time.time = date
        time[Calendar.HOUR_OF_DAY] = userTime.hours
        time[Calendar.MINUTE] = userTime.minutes
        time[Calendar.SECOND] = userTime.seconds

        return time.time
    }

    fun getAdditionalServices() = additionalServices

    fun getBookEta() = bookEta

    fun getLuggageCount() = luggageCount

    // Type 1 counts luggage and any other type counts seats. A count of -1 only reads back the
    // current value with flag 0. Otherwise initial adds one and false takes one away. The result
    // pairs the new value with a flag: 1 when capped at the limit, 0 at or below zero, 2 in
    // between. (-1, 0) means the selected vehicle is not in the first-to-second list.
    fun calculateCount(count: Int, type: Int, initial: Boolean): Pair<Int, Int> {

        if (count == -1) {
            return if (type == 1)
                Pair(luggageCount ?: 0, 0)
            else Pair(seatCount ?: 0, 0)
        }

        val route = routeInfo
        var carType: IntercityRouteInfo.CarTypeInfo? = null

        route?.apply {
            carType = carTypeFirstToSecond?.firstOrNull { it.vehicleType == getSelectedVehicleTypeLive().value }
        }

        if (carType == null) return Pair(-1, 0)

        // When extra luggage is not allowed (false, not null), the luggage limit becomes seats
        // times free luggage per seat, as long as that is not above the car's maximum.
        val luggageLimit = carType!!.routeSettings?.limitSeatLuggage?.allowToAddExtraLuggage
        val luggagePerSeat = carType!!.routeSettings?.limitSeatLuggage?.freeLuggagePerSeat ?: 0

        val number = if (initial) count + 1 else count - 1

        // A car maximum of 0 or a missing maximum leaves the limit unbounded. For example, 2 seats
        // with 1 free piece each, a maximum of 5 and no extras gives a limit of 2, so adding from
        // 1 returns (2, 1).
        var topLimit = Int.MAX_VALUE

        if (type == 1) {
            carType!!.maxLuggages?.toInt()?.let {
                topLimit = if (it != 0) it else topLimit
                topLimit = Math.max(topLimit, 0)
            }
            val calculateBasedOnSeats = (seatCount ?: 0) * luggagePerSeat

            if (luggageLimit == false && seatCount != null && calculateBasedOnSeats <= topLimit)
                topLimit = calculateBasedOnSeats
        } else {
            carType!!.maxPassengers?.toInt()?.let {
                topLimit = if (it != 0) it else topLimit
                topLimit = Math.max(topLimit, 0)
            }
        }

        return when {
            number >= topLimit -> Pair(topLimit, 1)
            number <= 0 -> Pair(0, 0)
            else -> Pair(number, 2)
        }
    }

    fun addPromoCode(code: String, context: Context) {

        showLoading()

        val queries = JSONObject().apply {
            put("promoCode", code)
            put("bookFrom", "paxApp")
        }
        launchRequest(viewModelScope, { dataRepository().addPromoCode(queries) }, {
            hideLoading()
            // Return code 1 means success here, and any other code shows its message string.
            if (it.returnCode != 1) {
                getErrorMessageLive().value = context.getString(it.messageCode)
            } else {
                it.response?.apply {
                    // A referral promo shown under isReferralPromo gets a blank customer type
                    // before it is published.
                    if (isReferralPromo() && promoCustomerType.equals("referral"))
                        promoCustomerType = ""

                    getPromoCheckLive().value = "checkPromotion" to this
                }
            }
        }, error = { handleError() })
    }

    fun getPriceChangedLive() = priceChangedLive

    // Reads TripViewModel's previous airport info before overwriting it, so checkAirportChanged
    // compares the old flights with the new ones. airportCheck falls back to ser.airport when
    // airportInfo has no check.
    fun updateSearchDetail(ser: ServiceResponse.SearchDetails?) {
        if (ser != null) {
            val airportInfo = ser.airportInfo
            var airportCheck = airportInfo?.check
            airportCheck = if (airportCheck == null) ser.airport else airportCheck

            val zoneInfo = dataRepository().getAdditionalService()
            tripViewModel.setAirportSettings(zoneInfo)

            val airport = tripViewModel.getAirportInfo()
            tripViewModel.setAirportInfo(ser.airportInfo?.info)

            val availableFlight = zoneInfo?.fromAirport?.isActive ?: false
            val availableDest = zoneInfo?.toAirportNew?.isActive ?: false

            // From-airport wins when that service is active and the pickup point, index 0, is an
            // airport. Otherwise to-airport is chosen when active and the destination, index 1, is
            // one.
            if (availableFlight && airportCheck?.get(0) == true) {
                tripViewModel.setRideMode(Book.RideMode.FROM_AIRPORT)
                tripViewModel.setAirportIndex(0)
                val flightInfo = ser.airportInfo?.info?.get(0)
                tripViewModel.setAirportIcao(flightInfo?.icao)
                tripViewModel.setTimezone(flightInfo?.timezone)
            } else if (availableDest) {
                val destAirport: Boolean
                // The destination flag is only read when the check list has exactly two entries.
                destAirport = airportCheck?.size == 2 && airportCheck[1]

                if (destAirport) {
                    tripViewModel.setRideMode(Book.RideMode.TO_AIRPORT)
                    val flightInfo = ser.airportInfo?.info?.get(1)
                    tripViewModel.setAirportIcao(flightInfo?.icao)
                    tripViewModel.setTimezone(flightInfo?.timezone)
                }
            }
            if (availableFlight && tripViewModel.getRideMode() == Book.RideMode.FROM_AIRPORT ||
                availableDest && tripViewModel.getRideMode() == Book.RideMode.TO_AIRPORT
            )
                checkAirportChanged(airport, ser.airportInfo?.info)
        }

        val services = ser?.additionalServices

        // Each enabled current service is put back in place of the equal item in the new list, so
        // the user's enabled choices survive a refresh. Matching depends on AddService equality.
        additionalServices?.let { curServices ->
            services?.apply {
                curServices.filter { it.enable }.forEach { cur ->
                    val index = indexOf(cur)
                    if (index != -1) {
                        removeAt(index)
                        add(index, cur)
                    }
                }
            }
        }

        // The list is always replaced, so a null response leaves no services.
        additionalServices = services
        servicesUpdatedLive.value = true
    }

    // The local share setting is only changed after the server accepts the update.
    fun updateShareLocationToServer(bookId: String, isShare: Boolean) {
        val queries = JSONObject().apply {
            put("bookId", bookId)
            put("shareLocation", isShare)
        }
        launchRequest(viewModelScope, { dataRepository().updateShareLocationToServer(queries) }, {
            dataRepository().setShareLocation(isShare)
            dataRepository().saveShareLocation(bookId, isShare)
        })
    }

    fun isShowFare() = dataRepository().isShowFare()

    // An empty or null response leaves bookEta as it is, which is null after onUpdateETA. Loaded
    // is signalled as true in every case.
    fun setEtaResponse(jx: EtaResponse?) {
        val data = jx?.response

        if (!data.isNullOrEmpty())
            bookEta = data[0]

        etaLoadedLive.value = true
    }

    // True only for an unlocked account with no local bookings in the first page of 20, no total
    // bookings, and no completed bookings from the server.
    fun isFirstBooking() = !isAccountLocked() && dataRepository().getBookings(0, 20).isEmpty() &&
            dataRepository().getTotalBookings() <= 0 && completedBookings <= 0

    // All three must hold: the referee reward is a promo, the referral header type is "passenger",
    // and the driver does not pay.
    fun isReferralPromo(): Boolean {
        val headerPromoType = dataRepository().getReferralInfo()?.referralType.orEmpty()
        val passengerSide = dataRepository().getReferralSettings()?.refereeGet?.paidByDriver
        val isReferralPromo = dataRepository().getReferralSettings()?.refereeGet?.type?.equals("promo")

        return isReferralPromo == true && headerPromoType == "passenger" && passengerSide == false
    }

    fun isPaxAppEnabled() = dataRepository().isPaxAppEnabled()

    fun isBusinessProfile() = dataRepository().isBusinessProfile()

    fun isCustomizeWallet() = dataRepository().getWalletSettings()?.customizeWallet == true

    fun getCardList(): List<CreditCard> {
        return dataRepository().getCreditCards(isCorporate())
    }

    fun getReferralCode() = referralCode

    // Uses the window end, not the start used for promotions, and sends "Reservation" when no time
    // can be built.
    fun buildRateQuery(selectedCar: IntercityRouteInfo.CarTypeInfo, addServices: List<String>): HashMap<String, Any?> {
        return hashMapOf<String, Any?>().apply {
            put("seat", seatCount)
            put("luggage", luggageCount)
            put(
                "intercityRouteId",
                selectedCar.routeSettings?.routeId
            )
            put("routeNumber", selectedRoute?.routeNumber)
            put("vehicleTypeId", selectedCar.vehicleType)

            val time = if (pickUpTimeRange != null) getTimeInRange(2) else getScheduleTime()
            put("pickupTime", time?.let { DateUtils.formatServerTime(it) } ?: "Reservation")
            put("bookType", Book.RideMode.ONE_WAY.ordinal)
            put("typeRate", 3)
            put("services", addServices)
        }
    }

    fun getShowReservationLive() = showReservationLive

    fun setPaused(isPaused: Boolean) {
        this.isPaused = isPaused
    }

    // Cross-zone cards store their cross token and others their local token. The matching token
    // must be non-null.
    fun setDefaultCard(card: CreditCard) {
        if (!card.isCrossZone)
            dataRepository().setLocalToken(card.localToken!!)
        else dataRepository().setCrossToken(card.crossToken!!)
    }

    fun isPaused() = isPaused

    // Does nothing without a promo code. Without a pickup it hides the loading it just showed and
    // returns. The fare comes from currentBook's estimate, not from bookEta.
    fun checkPromoCode(promo: CityInfo, context: Context, isAuto: Boolean?) {
        val promo2 = promo.promotionCode ?: return

        showLoading()

        val time = if (pickUpTimeRange != null) getTimeInRange(1) else getScheduleTime()
        val pickupTime = time?.let { DateUtils.formatServerTime(it) } ?: "Now"

        val fleetId = dataRepository().getFleetId()
        val pz = pickup ?: run {
            hideLoading()
            return
        }
        val card = getSelectedCard()
        val queries =
            ApiRequests.INSTANCE.buildPromotionJson(
                fleetId,
                promo2,
                pickupTime,
                pz.geo!!,
                pz.city,
                1,
                getMethodKey(card),
                currentBook.bookETA?.etaFare
            )
        launchRequest(viewModelScope, { dataRepository().checkPromoCode(queries) }, { response ->

            hideLoading()
            onPromoCustomerType(response.response?.promoCustomerType)

            // Automatic checks fail silently. Code 427 shows the profile-not-verified warning with
            // the promo's value, and other failures show the server's message.
            if (response.returnCode != 1) {
                if (isAuto == true) return@launchRequest

                if (response.returnCode == 427)
                    getErrorMessageLive().value = context.getString(R.string.warning_profile_not_verify, promo.allValue)
                else
                    getErrorMessageLive().value = context.getString(response.messageCode)

            } else getPromoCheckLive().value = "checkPromotionCode" to promo
        }, error = {
            handleError()
        })
    }

    fun getCountryCode() = dataRepository().getCountryCode()

    fun isWalletEnabled(): Boolean = dataRepository().isWalletEnabled()

    // Both locations are replaced, and a missing extra becomes null. On step 2 the airport check
    // is redone and the booking is confirmed. Before that, the vehicle step opens once both
    // locations are set.
    fun updateLocations(data: Intent?) {
        pickup = data?.getSerializableExtra("pickup") as? BookingLocation
        destination = data?.getSerializableExtra("destination") as? BookingLocation
        if (stepLive.value == 2) {
            checkFromAirport()
            bookingConfirmedLive.value = true
        } else if (pickup != null && destination != null) {
            showVehicleStep()
        }
    }

    fun getStepLive() = stepLive

    // No stored status means unlocked. An active account is locked only when its expiry is set,
    // isExpired is true and the expiry is already past. An inactive account is always locked.
    fun isAccountLocked(): Boolean {
        val type = dataRepository().getAccountStatus() ?: return false

        if (type.isActive) {
            val expiryDate = type.expiryDate
            if (expiryDate.isNullOrEmpty() || type.isExpired != true ||
                DateUtils.parseServerTime(expiryDate).time - System.currentTimeMillis() >= 0
            ) {
                return false
            }
        }
        return true
    }

    fun resetStep() {
        stepLive.value = 0
        clearTripData()
    }

    fun getCardToken() = cardToken

    fun getEtaLoadedLive() = etaLoadedLive

    // Stores the currency of the selected vehicle's route settings, or the "USD" fallback.
    fun saveCurrencyISO() {
        dataRepository().setCurrencyISO(getCurrencyISO())
    }

    fun getRateNumber(): Int {
        val temp = dataRepository().getRateNumber()

        return temp ?: 0
    }

    fun getRouteEndpoints() = routeEndpoints2

    fun getSeatCount() = seatCount

    fun getServicesUpdatedLive() = servicesUpdatedLive

    fun getPickUpTimeRange() = pickUpTimeRange

    fun isFirstLaunch() = isFirstLaunch

    fun setCardToken(cardToken: String?) {
        this.cardToken = cardToken
    }

    // Falls back to "USD" when no route, vehicle type or route setting gives a currency.
    fun getCurrencyISO(): String {
        val routeSettings = routeInfo?.getVehicleType(selectedVehicleTypeLive.value)?.routeSettings
        return routeSettings?.currencyISO ?: "USD"
    }

    fun setRouteEndpoints(endpoints2: Pair<String, String>?) {
        this.routeEndpoints2 = endpoints2
    }

    // Type 1 sets luggage and any other type sets seats. A non-numeric string makes toInt throw.
    fun setCount(count: String, type: Int) {
        if (type == 1)
            luggageCount = count.toInt()
        else
            seatCount = count.toInt()
    }

    // Shows the reservation screen when dismissed or while either location is missing, and goes to
    // the vehicle step otherwise.
    fun checkReservation(dismiss: Boolean) {
        if (dismiss || pickup == null || destination == null)
            showReservationLive.value = true
        else
            showVehicleStep()
    }

    fun setPickUpTimeRange(time: Pair<Date, Date>?) {
        pickUpTimeRange = time
    }

    fun setSchedule(sched: ScheduleItem?) {
        schedule = sched
    }

    fun setReferralCode(code: String?) {
        referralCode = code
    }

    fun setPreferredModel(sched: ScheduleItem?) {
        preferredModel = sched
    }

    fun setCurrentLocation(location: Location?) {
        currentLocation = location
    }

    fun setNote(count: String?) {
        note = count
    }

    fun setLuggageCount(integer: Int?) {
        luggageCount = integer
    }

    fun setSeatCount(integer: Int?) {
        seatCount = integer
    }

    fun getDestination() = destination

    fun setPickUpDate(date: Date?) {
        pickUpDate = date
    }

    fun getPickUpDate() = pickUpDate

    fun getScheduleDate() = scheduleDate

    // The fleet's maximumBookAhead (DataRepositoryImpl reads it under getCachedTimestamp): how many
    // days after today a trip can be booked.
    val waitTime: Long
        get() = dataRepository().getCachedTimestamp()

    // The fleet's driverStartTripBeforeSetTime in minutes (DataRepositoryImpl: getCachedInteger).
    fun getDriverStartTripBeforeSetTime(): Int = dataRepository().getCachedInteger() ?: 0

    // The fleet's working time from/to as "HH:mm" (DataRepositoryImpl: getStoredPair).
    fun getWorkingTimeRange() = dataRepository().getStoredPair()

    val serverUrl: String?
        get() = dataRepository().getServerUrl()

    val isShareLocationEnabled: Boolean
        get() = dataRepository().isShareLocation()

    fun setPromo(promo: CityInfo?) {
        this.promo = promo
    }

    fun getPaymentInfo(card: String) = dataRepository().getPaymentInfo(card)

    fun getCreditBalance() = dataRepository().getCreditBalance()

    fun getUserName() = dataRepository().getUserName()

    fun getDistanceUnit() = dataRepository().getDistanceUnit()

    // DataRepositoryImpl keeps the fleet's 24-hour clock setting under isSynced().
    fun isFormat24Hour() = dataRepository().isSynced()

    fun hasDefaultCard() = dataRepository().hasDefaultCard(isCorporate())

    fun getSelectedVehicleTypeLive() = selectedVehicleTypeLive

    fun getBookResultLive() = bookResultLive

    fun getPickupZoneLive() = pickupZoneLive

    fun getValidationLive() = validationLive

    // A failed request becomes null through runCatching, and so does a reply that does not match
    // the outstanding settings for the current currency. A matching reply is tagged with that
    // currency and the route's first zone before it is emitted.
    fun getListOutStandingReceipt(): LiveData<OutstandingResponse?> = liveData {
        showLoading()
        val queries = ApiRequests.INSTANCE.buildCurrencyParams(getCurrencyISO())
        val response = runCatching { dataRepository().getListOutStandingReceipt(queries) }.getOrNull()
        hideLoading()
        if (response != null && isOutstandingMatch(response, dataRepository().getOutstandingSettings(), getCurrencyISO())) {
            response.response?.mCurrency = getCurrencyISO()
            response.response?.mZoneId = getRouteInfo()?.firstLocation?.zoneId
            emit(response)
        } else {
            emit(null)
        }
    }

    // used by intercity
    /** True while no route detail is loaded, so a route opened from an intent can be loaded into it. */
    fun isReady(): Boolean = routeInfo == null
}
