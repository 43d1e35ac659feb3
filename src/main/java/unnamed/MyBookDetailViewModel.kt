/*
 * Backs a booking-detail screen: each public method builds a request body (a JSONObject or
 * HashMap), runs it through launchRequest or launchSafely on viewModelScope against repository(),
 * and posts the reply to one of the LiveData2 fields the screen observes, often also writing the
 * change into the local book store first. Destination edits form a chain: handleIntentDestination
 * reads the picked location from an Intent and checks its distance to pickup or stops, then
 * checkEta fetches a fare estimate and either asks for confirmation through confirmMessage or goes
 * straight to changeDestination or changeExDestination. The vars destination, extraDestination,
 * isExtraMode and eta carry state between these calls, so submitDestinationChange only acts after
 * handleIntentDestination has filled them. The remaining properties read flags and settings from
 * repository() on every access, with nothing cached here.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.location.Location
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.mivitra.ashevilletaxi.R
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONObject

/**
 * Constructed by injection with no arguments; every data source is reached through repository() at
 * call time.
 */
class MyBookDetailViewModel @Inject constructor() : BaseViewModel() {

    // ── Data LiveData ─────────────────────────────────────────────────────
    val bookResult = LiveData2<PaxEditResponse>()

    /**
     * Posted by updateIntercityBooking when the reply lacks a true code or an info book; holds the
     * server error code, or an empty string when the reply carries none.
     */
    val bookErrorCode = LiveData2<String>()

    val linkTrack = LiveData2<TrackUrlResponse>()

    val noteResult = LiveData2<NoteEvent>()

    val routeResult = LiveData2<TripEtaEvent>()

    val fleetInfo = LiveData2<DestinationEvent>()

    val focusLocation = LiveData2<DriverLocationEvent>()

    val cancelAmount = LiveData2<CancelAmountResponse>()

    val dispatchResult = LiveData2<DispatchResponse>()

    val confirmMessage = LiveData2<String>()

    val notice = LiveData2<String>()

    val showCallPrompt = LiveData2<Boolean>()

    val showSecondPrompt = LiveData2<Boolean>()

    val contactName = LiveData2<String>()

    val contactPhone = LiveData2<String>()

    val contactEmail = LiveData2<String>()

    /**
     * Posted by changeDestination: a result with location and type rate on success, one with a
     * single false check flag on a known rejection, and null for any other rejection or failed
     * call.
     */
    val destinationEta = LiveData2<DestinationResult>()

    /**
     * Same contract as destinationEta, but posted by changeExDestination for the extra stop.
     */
    val exDestinationEta = LiveData2<DestinationResult>()

    val driverInfo = LiveData2<DriverUpdateEvent>()

    val shareLocationEnabled = LiveData2<Boolean>()

    val shareLocationResult = LiveData2<UpdateShareLocationResponse>()

    val tipResult = LiveData2<FareResponse>()

    val contacts = LiveData2<List<EmergencyContact>>()

    // Extra destination too close to pickup (1) or to destination (2)
    val pickupWarning = LiveData2<Int>()

    // Destination too close to pickup (1) or to the first extra destination (2)
    val destinationWarning = LiveData2<Int>()

    val mapRefreshed = LiveData2<Boolean>()

    /**
     * Holds whatever setTipRate stored; resetTipRate puts it back to 1.
     */
    val tipRate = LiveData2<Int>()

    val menuDetail = LiveData2<MenuDetailResponse>()

    fun setTipRate(tipRate: Int) {
        this.tipRate.value = tipRate
    }

    fun markMapRefreshed() {
        mapRefreshed.value = true
    }

    fun enablePromptOnUpdate() {
        showCallPrompt.value = true
    }

    fun enableSecondPrompt() {
        showSecondPrompt.value = true
    }

    fun resetTipRate() {
        tipRate.value = 1
    }

    fun saveBook(book: Book) {
        repository().addBook(book)
    }

    fun setLocationSharing(share: Boolean) {
        repository().setFlag(share)
    }

    /**
     * Sends a body shaped as {"jupiter":{"jobType":"intercity"},"params":{bookId, note, optional
     * pickup, destination, services}}; keys whose argument is null or empty are left out of
     * params.
     */
    fun updateIntercityBooking(
        bookId: String,
        note: String?,
        pickup: BookingLocation?,
        destination: BookingLocation?,
        addServices: ArrayList<AddService>?
    ) {
        val queries = JSONObject()
        val jupiter = JSONObject()
        jupiter.put("jobType", "intercity")
        val params = JSONObject()
        params.put("bookId", bookId)
        params.put("note", note)
        if (pickup != null) {
            // Gson gives a JSON string, which is re-parsed so the location nests as a JSON object
            // rather than as a quoted string.
            val jsonPickup = JSONObject(Gson().toJson(pickup))
            params.put("pickup", jsonPickup)
        }
        if (destination != null) {
            val jsonDestination = JSONObject(Gson().toJson(destination))
            params.put("destination", jsonDestination)
        }
        if (destination != null) {
            val jsonDestination = JSONObject(Gson().toJson(destination))
            params.put("destination", jsonDestination)
        }
        // Services are only sent when the list has at least one entry, so an empty list leaves the
        // booking's services key absent.
        if (addServices != null && !addServices.isEmpty()) {
            val jsonServices = JSONArray(Gson().toJson(addServices))
            params.put("services", jsonServices)
        }
        queries.put("jupiter", jupiter)
        queries.put("params", params)
        launchRequest(
            scope = viewModelScope,
            block = { repository().updateIntercityBooking(queries) },
            onSuccess = { response ->
                if ((response.code == true) && (response.info != null)) {
                    // The returned book is written to the local store before bookResult is posted,
                    // so observers that reload the book see the new copy.
                    repository().addBook(response.info!!)
                    bookResult.value = response
                } else {
                    val errorCode =
                        response.error?.code ?: ""
                    bookErrorCode.value = errorCode
                }
            },
            onError = { bookResult.clearValue() }
        )
    }

    /**
     * Sends the note and bookId; only a returnCode of 1 counts as success, and any other code or a
     * failed call posts nothing.
     */
    fun updateNote(note: String, bookId: String?) {
        val queries = JSONObject()
        queries.put("note", note)
        queries.put("bookId", bookId)

        launchRequest(
            scope = viewModelScope,
            block = { repository().updateNote(queries) },
            onSuccess = { response ->
                if (1 == response.returnCode) {
                    // The reply's note is overwritten with the text that was sent, so observers
                    // receive the local value whatever the server echoed.
                    response.note = note
                    noteResult.value = response
                    // Callers must pass a non-null bookId, since the success path asserts it
                    // before storing the note.
                    repository().setNote(bookId!!, note)
                }
            }
        )
    }

    /**
     * Any reply counts as success: the response is posted, the repository's isOnline flag takes
     * the requested share value, and the book is marked synced with that value.
     */
    fun updateShareLocationToServer(bookId: String, isShare: Boolean) {
        val queries = JSONObject()
        queries.put("bookId", bookId)
        queries.put("shareLocation", isShare)

        launchRequest(
            scope = viewModelScope,
            block = { repository().submitJson(queries) },
            onSuccess = { response ->
                //Update data
                shareLocationResult.value = response
                repository().isOnline = isShare
                repository().setBookSynced(bookId, isShare)
            },
            onError = { shareLocationResult.clearValue() }
        )
    }

    /**
     * Both the success and error paths hide the loading indicator shown here; on success the tip
     * is stored locally before tipResult is posted.
     */
    fun updateTip(bookId: String, tip: Int) {
        showLoading()
        val queries = HashMap<String, Any>()
        queries["bookId"] = bookId
        queries["tip"] = tip

        launchRequest(
            scope = viewModelScope,
            block = { repository().fetchBundle(queries) },
            onSuccess = { response ->
                hideLoading()
                //Update tip
                repository().setBookProgress(bookId, tip)
                tipResult.value = response
            },
            onError = {
                hideLoading()
                tipResult.clearValue()
            }
        )
    }

    /**
     * Sends the currency code and the selected items; the reply is both posted and kept in
     * currentMenu for later reads.
     */
    fun loadMenuDetail(menuData: DeliveryInfo.MenuData, currencyISO: String) {
        val queries = HashMap<String, Any>()
        queries["currency"] = currencyISO
        queries["items"] = menuData.selectedItems

        launchRequest(
            scope = viewModelScope,
            block = { repository().getMenuDetail(queries) },
            onSuccess = { response ->
                menuDetail.value = response

                //Store menuDetail
                currentMenu = response
            },
            onError = {
                menuDetail.clearValue()
                handleError()
            }
        )
    }

    /**
     * Fire-and-forget: neither the reply nor a failure is reported to the screen.
     */
    fun callSosApi(latLng: LatLng, bookId: String?) {
        val queries: JSONObject? = ApiRequests.INSTANCE.buildGeoBookJson(latLng, bookId)
        launchRequest(
            scope = viewModelScope,
            block = { repository().fetchVersion(queries) }
        )
    }

    fun getBook(bookID: String): Book? {
        return repository().getBook(bookID)
    }

    /**
     * Asks the server for a fare estimate to the new destination; a null bookId returns before any
     * loading is shown, and destination.geo must be set because it is asserted.
     */
    fun checkEta(
        destination: BookingLocation,
        bookId: String?,
        hideFare: Boolean,
        context: Context
    ) {
        if (null == bookId) {
            return
        }
        val map = HashMap<String, Any>()
        val des = HashMap<String, Any>()
        des["geo"] = destination.geo!!
        map["bookId"] = bookId
        // The request is a map of bookId, pegasus=true and a destination holding only the geo
        // value.
        map["pegasus"] = true
        map["destination"] = des
        // The spinner shown here is hidden by changeDestination or changeExDestination when their
        // reply arrives.
        showLoading()
        launchRequest(
            scope = viewModelScope,
            block = { repository().fetchDetails(map) },
            onSuccess = { response ->
                val fare: BookEta? = response.eta?.fare
                //Store fare
                eta = fare
                if (!response.actualFare && fare != null) {
                    // A missing etaFare is formatted as 0.0 in the fare's currency, so the
                    // confirmation never shows an empty amount from a null fare.
                    val fareString = FormatUtils.formatCurrency(
                        fare.currencyISO,
                        fare.etaFare ?: 0.0
                    )
                    // When hideFare is true the message is built with an empty string in place of
                    // the amount; handleIntentDestination passes its hasDestination flag here.
                    val confirmChange = if (hideFare) context.getString(
                        R.string.confirm_change_destination,
                        ""
                    ) else context.getString(
                        R.string.confirm_change_destination,
                        fareString
                    )
                    confirmMessage.value = confirmChange
                } else if (isExtraMode) {
                    // Extra mode sends the stored extraDestination rather than the destination
                    // argument; handleIntentDestination passes that same object, so they match on
                    // that path.
                    changeExDestination(extraDestination, bookId)
                } else {
                    changeDestination(destination, bookId)
                }
            },
            onError = { handleError() }
        )
    }

    /**
     * Always subscribes; unsubscribing goes through callSubscribe with false.
     */
    fun subscribeToDriver(userId: String) {
        callSubscribe(userId, true)
    }

    /**
     * Builds the same user-channel body for both directions and picks subscribe or unsubscribe
     * only inside the coroutine.
     */
    fun callSubscribe(userId: String?, subscribe: Boolean) {
        val queries: JSONObject? = ApiRequests.INSTANCE.buildUserChannelJson(userId)
        launchRequest(
            scope = viewModelScope,
            block = {
                if (subscribe) {
                    repository().subscribe(queries)
                } else {
                    repository().unsubscribe(queries)
                }
            }
        )
    }

    fun changeDestination(bookingLocation: BookingLocation, bookId: String) {
        // Without a locally stored book no request is sent, because the body needs the book's
        // fleetId.
        val book: Book = getBook(bookId) ?: return
        // Request body
        val queries = JSONObject(Gson().toJson(bookingLocation))
        queries.put("bookId", bookId)
        queries.put("fleetId", book.fleetId)
        launchRequest(
            scope = viewModelScope,
            block = { repository().changeDestination(queries) },
            onSuccess = { response ->
                hideLoading()

                if (1 == response.returnCode) {
                    //Update destination
                    repository().setDestination(bookId, bookingLocation)

                    //Update eta
                    var typeRate = book.etaTypeRate
                    //Update eta
                    eta?.let {
                        typeRate = it.typeRate
                        repository().updateEta(bookId, it.typeRate, it)
                    }

                    // The result carries the destination property set by handleIntentDestination,
                    // which is the same object as bookingLocation when reached through checkEta or
                    // submitDestinationChange.
                    val vu = DestinationResult(
                        destination,
                        typeRate
                    )
                    destinationEta.value = vu
                } else {
                    // The first false flag in the order limitPOBDistance, validDOCountry,
                    // validDiffPUCountry is reported; if both country checks fail, only
                    // validDOCountry reaches the screen.
                    val vu = when {
                        // Edit highestDistance
                        response.info?.limitPOBDistance == false -> {
                            DestinationResult(
                                limitPOBDistance = false
                            )
                        }
                        // Verify drop off country
                        response.info?.validDOCountry == false -> {
                            DestinationResult(
                                validDOCountry = false
                            )
                        }
                        // Verify difference pick up country
                        response.info?.validDiffPUCountry == false -> {
                            DestinationResult(
                                validDiffPUCountry = false
                            )
                        }
                        else -> null
                    }
                    destinationEta.value = vu
                }
            },
            onError = { destinationEta.value = null }
        )
    }

    /**
     * Resends the location stored by handleIntentDestination, choosing the extra stop or the main
     * destination by isExtraMode; it does nothing if that stored value is null.
     */
    fun submitDestinationChange(bookId: String) {
        if (isExtraMode) {
            extraDestination?.let { destination ->
                showLoading()
                changeExDestination(destination, bookId)
            }
        } else {
            destination?.let { destination ->
                showLoading()
                changeDestination(destination, bookId)
            }
        }
    }

    /**
     * Returns without a request when the book isn't stored locally or no location is given.
     */
    fun changeExDestination(bookingLocation: BookingLocation?, bookId: String) {
        val book = getBook(bookId) ?: return
        if (bookingLocation == null) {
            return
        }
        // Request body
        val queries = JSONObject()
        queries.put("bookId", bookId)
        queries.put("fleetId", book.fleetId)
        // The single stop is sent as a one-element extraDestination array, and on success the
        // book's stored stop list is replaced by that one location.
        val listDes = JSONArray(BookingLocation.serialize(arrayListOf(bookingLocation)))
        queries.put("extraDestination", listDes)
        launchRequest(
            scope = viewModelScope,
            block = { repository().changeExDestination(queries) },
            onSuccess = { response ->
                hideLoading()
                if (1 == response.returnCode) {
                    //Update destination
                    repository().setLocations(bookId, arrayListOf(bookingLocation))

                    //Update eta
                    var typeRate = book.etaTypeRate
                    //Update eta
                    eta?.let {
                        typeRate = it.typeRate
                        repository().updateEta(bookId, it.typeRate, it)
                    }

                    val vu = DestinationResult(
                        bookingLocation,
                        typeRate
                    )
                    exDestinationEta.value = vu
                } else {
                    val vu = when {
                        // Edit highestDistance
                        response.info?.limitPOBDistance == false -> {
                            DestinationResult(
                                limitPOBDistance = false
                            )
                        }
                        // Verify drop off country
                        response.info?.validDOCountry == false -> {
                            DestinationResult(
                                validDOCountry = false
                            )
                        }
                        // Verify difference pick up country
                        response.info?.validDiffPUCountry == false -> {
                            DestinationResult(
                                validDiffPUCountry = false
                            )
                        }
                        else -> null
                    }
                    exDestinationEta.value = vu
                }
            },
            onError = { exDestinationEta.value = null }
        )
    }

    /**
     * Fetches directions from start through the end points; a TripEtaEvent reply is posted, while
     * other reply types besides ErrorResponse are ignored.
     */
    fun displayRoute(
        context: Context,
        start: String,
        end: Array<String>,
        travelMode: String?
    ) {
        launchRequest(
            scope = viewModelScope,
            block = {
                createMapProvider(context, repository())
                    .direction(start, end, true, travelMode.orEmpty())
            },
            onSuccess = { response ->
                if (response is TripEtaEvent) {
                    routeResult.setValue(response)
                } else {
                    if (response is ErrorResponse) {
                        // Error code 1 clears the current error and requests a fresh map token;
                        // every other error code goes to handleError.
                        if (response.code == 1) {
                            clearError()
                            //Get route
                            this@MyBookDetailViewModel.getMapToken(repository())
                        } else {
                            handleError()
                        }
                    }
                }
            }
        )
    }

    /**
     * Set by loadMenuDetail on each successful reply.
     */
    var currentMenu: MenuDetailResponse? = null

    /**
     * Overwritten by every successful checkEta reply, null included; changeDestination and
     * changeExDestination read it for the type rate.
     */
    var eta: BookEta? = null

    /**
     * Written by handleIntentDestination, even with null when the Intent has no destination, so an
     * older pick never lingers.
     */
    var destination: BookingLocation? = null

    var extraDestination: BookingLocation? = null

    /**
     * Set by handleIntentDestination before the Intent is read; checkEta and
     * submitDestinationChange branch on it.
     */
    var isExtraMode: Boolean = false

    fun setContactName(name: String?) {
        contactName.value = name
    }

    fun setContactPhone(phone: String?) {
        contactPhone.value = phone
    }

    fun setContactEmail(email: String?) {
        contactEmail.value = email
    }

    fun setNotice(note: String?) {
        notice.value = note
    }

    fun setShareLocationEnabled(enabled: Boolean) {
        shareLocationEnabled.value = enabled
    }

    /**
     * True when the repository reports this book as downloaded locally.
     */
    fun canEditBook(bookId: String): Boolean {
        return repository().isBookDownloaded(bookId)
    }

    /**
     * Both ids must be non-null; they are asserted after the loading indicator is shown and before
     * the request is built.
     */
    fun loadCancelAmount(fleetId: String?, bookId: String?) {
        showLoading()
        val queries: JSONObject? = ApiRequests.INSTANCE.buildFleetBookJson(fleetId!!, bookId!!)
        launchRequest(
            scope = viewModelScope,
            block = { repository().getCancelAmount(queries) },
            onSuccess = { response ->
                hideLoading()
                cancelAmount.setValue(response)
            },
            onError = {
                hideLoading()
                cancelAmount.setValue(null)
            }
        )
    }

    fun loadContacts() {
        launchRequest(
            scope = viewModelScope,
            block = { repository().getContacts() },
            onSuccess = { response ->
                if (response.returnCode == 200) {
                    contacts.setValue(response.response)
                } else {
                    contacts.clearValue()
                }
            },
            onError = { contacts.clearValue() }
        )
    }

    /**
     * The bookId argument is sent under the userId key.
     */
    fun loadDriverInfo(bookId: String?) {
        //Get driver
        val queries = JSONObject()
        queries.put("userId", bookId)
        launchRequest(
            scope = viewModelScope,
            block = { repository().remoteDataSource.getDriverInfo(queries) },
            onSuccess = { response -> driverInfo.setValue(response) },
            onError = { driverInfo.clearValue() }
        )
    }

    fun loadFleetInfo(fleetId: String?, bookId: String?, tripEta: Int) {
        // The trip ETA is passed into the request body along with the fleet and book ids.
        val queries: JSONObject? = ApiRequests.INSTANCE.buildPricingJson(fleetId, bookId, tripEta)
        launchRequest(
            scope = viewModelScope,
            block = { repository().getFleetInfo(queries) },
            onSuccess = { res -> fleetInfo.setValue(res) },
            onError = { fleetInfo.setValue(null) }
        )
    }

    /**
     * Validates a location returned in an Intent and, if it passes, starts checkEta; a null
     * bookId, a book missing from local storage or a missing extra ends the flow with no warning.
     */
    fun handleIntentDestination(
        context: Context,
        intent: Intent?,
        converting: Boolean,
        bookId: String?,
        hasDestination: Boolean,
        isExtra: Boolean
    ) {
        if (bookId == null) {
            return
        }
        val book: Book = getBook(bookId) ?: return
        // Stored before the Intent is checked, so the mode sticks even when the extra turns out to
        // be missing.
        this.isExtraMode = isExtra
        var valid: Boolean
        if (isExtra) {
            val extraDestination = intent?.getSerializableExtra("extraDestination") as? BookingLocation
            this.extraDestination = extraDestination
            if (extraDestination == null) {
                return
            }
            // The converting flag is recorded on the picked location before it is sent anywhere.
            extraDestination.setFrom(converting)
            // Extra mode requires the book to have both pickup and destination set, since both are
            // asserted.
            val pickup = book.pickup!!.latLng
            val dest = book.destination!!.latLng
            val exDes = extraDestination.latLng
            val distance = FloatArray(1)
            //Verify between exDes and pickup
            Location.distanceBetween(
                pickup.latitude,
                pickup.longitude,
                exDes.latitude,
                exDes.longitude,
                distance
            )
            // distanceBetween writes metres into distance[0]; a stop must be more than 50 m away,
            // so a stop 40 m from pickup posts warning 1 and sends nothing, and exactly 50 m also
            // fails.
            valid = distance[0] > 50
            if (!valid) {
                pickupWarning.setValue(1)
                return
            }
            //Verify between exDes and destination
            Location.distanceBetween(
                dest.latitude,
                dest.longitude,
                exDes.latitude,
                exDes.longitude,
                distance
            )
            // The same array is reused for the second check, which is safe because distance[0] is
            // rewritten before it is read.
            valid = distance[0] > 50
            if (!valid) {
                pickupWarning.setValue(2)
                return
            }

            // hasDestination is passed as checkEta's hideFare flag.
            checkEta(extraDestination, bookId, hasDestination, context)
        } else {
            val destination = intent?.getSerializableExtra("destination") as? BookingLocation
            this.destination = destination
            if (destination == null) {
                return
            }
            destination.setFrom(converting)
            //Check destination
            val des = destination.latLng
            val extraDestinations = book.extraDestinations
            // When the book has extra stops, a new main destination is compared only with the
            // first stop and not with pickup; with no stops it is compared with pickup instead.
            if ((extraDestinations != null) && (extraDestinations.isNotEmpty())) {
                // Worked case: stops at index 0 and 1 with the new destination 30 m from index 0
                // gives warning 2; being 30 m from pickup is not checked on this path.
                val exDes = extraDestinations[0].latLng
                //Verify between exDes and destination
                val distance = FloatArray(1)
                Location.distanceBetween(
                    des.latitude,
                    des.longitude,
                    exDes.latitude,
                    exDes.longitude,
                    distance
                )
                valid = distance[0] > 50
                if (!valid) {
                    destinationWarning.setValue(2)
                    return
                }
            } else {
                //Verify between destination and pickup
                val pickup = book.pickup!!.latLng
                val distance = FloatArray(1)
                Location.distanceBetween(
                    des.latitude,
                    des.longitude,
                    pickup.latitude,
                    pickup.longitude,
                    distance
                )
                valid = distance[0] > 50
                if (!valid) {
                    destinationWarning.setValue(1)
                    return
                }
            }
            checkEta(destination, bookId, hasDestination, context)
        }
    }

    /**
     * On success the book's state and stopped-dispatch flags are both cleared locally before
     * dispatchResult is posted.
     */
    fun retryDispatch(bookId: String) {
        showLoading()
        val queries = JSONObject()
        queries.put("bookId", bookId)
        launchRequest(
            scope = viewModelScope,
            block = { repository().fetchFromJson(queries) },
            onSuccess = { response ->
                hideLoading()
                repository().setBookState(bookId, false)
                repository().setStoppedDispatch(bookId, false)
                dispatchResult.setValue(response)
            },
            onError = {
                handleError()
            }
        )
    }

    /**
     * The reply is ignored on both paths; the screen gets no signal either way.
     */
    fun sendSms(bookId: String) {
        val queries = HashMap<String, Any>()
        queries["bookId"] = bookId
        launchRequest(
            scope = viewModelScope,
            block = { repository().fetchMapAgain(queries) },
            onSuccess = { },
            onError = { }
        )
    }

    /**
     * Posts a driver position only for returnCode 1; the position event is always flagged to focus
     * the map on it.
     */
    fun loadTrackDriver(userId: String) {
        val queries: JSONObject? = ApiRequests.INSTANCE.buildUserChannelJson(userId)
        launchRequest(
            scope = viewModelScope,
            block = { repository().getTrackDriver(queries) },
            onSuccess = { response ->
                if (response.returnCode == 1) {
                    val focusLocation = DriverLocationEvent()
                    val cur = response.cur
                    // cur is read as [latitude, longitude], so a non-null array needs at least two
                    // entries; when cur is null the event keeps its default coordinates.
                    if (cur != null) {
                        focusLocation.lat = cur[0]
                        focusLocation.lon = cur[1]
                    }
                    focusLocation.focusDirection = true
                    focusLocation.userId = userId
                    this.focusLocation.value = focusLocation
                }
            }
        )
    }

    /**
     * The tracking id is read from the repository when the request runs, not when this method is
     * called.
     */
    fun loadLinkTrack() {
        launchRequest(
            scope = viewModelScope,
            block = { repository().fetchLinked(repository().trackingId) },
            onSuccess = { response -> linkTrack.setValue(response) },
            onError = { handleError() }
        )
    }

    val savedOptions: ArrayList<String>
        get() = repository().cachedStringList

    val primaryPhone: String
        get() = repository().localName

    val secondaryPhone: String?
        get() = repository().localFlag

    val currentPlaceName: String
        get() = repository().cachedDeviceId

    val pendingCount: Int?
        get() = repository().cachedInteger

    val manualDispatchState: String
        get() = repository().manualDispatchState

    /**
     * Returns sipCC only when both paxCallCC and the passenger's callCCVoip are true, the same
     * test isCallCCVoipEnabled uses; otherwise null.
     */
    val sipCcNumber: String?
        get() {
            val config: AppConfig.VoipSetting? = repository().settings?.voip
            return if (config?.paxCallCC == true && config.passenger?.callCCVoip == true) {
                config.sipCC
            } else {
                null
            }
        }

    val isCallCCVoipEnabled: Boolean
        get() {
            val config: AppConfig.VoipSetting? = repository().settings?.voip
            return config?.paxCallCC == true && config.passenger?.callCCVoip == true
        }

    /**
     * Differs from isCallCCVoipEnabled only in reading the passenger's callCCMobile flag.
     */
    val isCallCCMobileEnabled: Boolean
        get() {
            val config: AppConfig.VoipSetting? = repository().settings?.voip
            return config?.paxCallCC == true && config.passenger?.callCCMobile == true
        }

    val isBookingLocked: Boolean
        get() = repository().isSyncEnabled

    val hasExpiredSession: Boolean
        get() = repository().isStale

    val isCancelAllowed: Boolean
        get() = repository().isSubscribed

    val isQuoteActive: Boolean
        get() = repository().isDarkMode

    val isVerificationEnabled: Boolean
        get() {
            val config = repository().verifyConfig
            return config?.isTurnOnVerify == true
        }

    val isAutoAssignEnabled: Boolean
        get() = repository().isTrialActive

    /**
     * True when there are no voip settings, when forApp is false, or when the passenger's
     * callDriverMobile is true; for example, forApp true with callDriverMobile false gives false.
     */
    val isCallDriverMobileAllowed: Boolean
        get() {
            val config: AppConfig.VoipSetting? = repository().settings?.voip
            return config == null || !config.forApp || config.passenger?.callDriverMobile == true
        }

    /**
     * Reads the same repository flag as isSosEnabled, so the two always agree.
     */
    val isManualDispatch: Boolean
        get() = repository().isLocked

    val isFavoriteDriver: Boolean
        get() = repository().isSaved

    val isPriorityBooking: Boolean
        get() = repository().isCapable

    val directionModeName: String
        get() = repository().directionModeName

    /**
     * Reads the same repository flag as isStayOnBookEnabled.
     */
    val isNightFare: Boolean
        get() = repository().isValid

    val isWalletVisible: Boolean
        get() = repository().isLinked

    val isCallDriverVoipEnabled: Boolean
        get() {
            val config: AppConfig.VoipSetting? = repository().settings?.voip
            // False when settings, voip or the passenger block is absent, because only an explicit
            // true passes.
            return config?.passenger?.callDriverVoip == true
        }

    val isExpressBook: Boolean
        get() = repository().isConnected

    val isWalletCustomized: Boolean
        get() {
            val config: WalletDetails? = repository().rpMyInfo
            return config?.customizeWallet == true
        }

    val maxStops: Int
        get() = repository().maxStops

    /**
     * Reads the same repository flag as isTipAllowed.
     */
    val isSplitFare: Boolean
        get() = repository().isStarted

    // Whether times are shown in 24-hour format.
    val isDispatchAvailable: Boolean
        get() = repository().isSynced

    // The image server URL that avatar and icon paths are appended to.
    val paymentMethodName: String?
        get() = repository().storedCodes[0]

    // The fleet's masked phone numbers; the first one stands in for the driver's phone.
    val fleetPhones: ArrayList<String>
        get() = repository().settings?.maskedPhoneNumber ?: arrayListOf()

    val supportPhone: String
        get() = repository().fleetPhone

    // used by vehicles
    fun getAddressFormat(): Int = repository().addressFormat()
    // used by ride
    val messageRequest = LiveData2<Boolean>()

    val bookUpdateRequest = LiveData2<String>()

    val destinationPickerRequest = LiveData2<Boolean>()

    val extraPickerRequest = LiveData2<Boolean>()

    val detailsModeRequest = LiveData2<Int>()

    val showDetails = LiveData2<Boolean>()

    val isSosEnabled: Boolean
        get() = repository().isLocked

    // The fleet allows one active on-demand booking, so the passenger stays on the open booking.
    val isStayOnBookEnabled: Boolean
        get() = repository().isValid

    // The label shown while a booking waits to be processed; empty when the fleet sets none.
    val textWaitingStatus: String
        get() = repository().settings?.waitingForProcessLabel.orEmpty()

    val fleetName: String?
        get() = repository().settings?.name

    val isAutoShareLocation: Boolean
        get() = repository().isShareLocation

    val isFaceMaskEnabled: Boolean
        get() = repository().isAuthorized

    /**
     * Returns before showing loading when the book isn't stored locally; the stored book must have
     * a fleetId, since it is asserted.
     */
    fun cancelBook(bookId: String) {
        val book = getBook(bookId) ?: return
        val body: JSONObject = ApiRequests.INSTANCE.buildFleetBookJson(book.fleetId!!, bookId)
        showLoading()
        // Both outcomes hide the loading indicator; a failure also shows the generic error.
        launchSafely(
            viewModelScope,
            { repository().fetchP(body) },
            next = { hideLoading() },
            errorBlock = {
                hideLoading()
                showError()
            }
        )
    }
    /** The fleet has an outstanding-payment setting (as isOutstandingMatch reads it). */
    val isOutstandingPaymentEnabled: Boolean
        get() = repository().outstandingSettings != null

    /** The passenger's bookings are dispatched at once (User.dispatchImmediate). */
    val isDispatchImmediate: Boolean
        get() = UserDao.Companion.isDispatchImmediate(repository().localDataSource.database)

    /** The share-location prompt was answered (User.isConfirmShare, written by setLocationSharing). */
    val isShareLocationPrompted: Boolean
        get() = UserDao.Companion.isConfirmShare(repository().localDataSource.database)

    /** True only the first time for a booking. */
    fun shouldShowFaceMaskWarning(bookId: String?): Boolean =
        repository().localDataSource.consumeFaceMaskWarning(bookId)
    // used by mixed
    /** The fleet lets passengers tip (tipActive). */
    val isTipAllowed: Boolean
        get() = repository().isStarted
}
