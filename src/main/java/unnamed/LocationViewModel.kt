/*
 * Backs a location picker: it turns typed text, map taps and chosen place IDs into BookingLocation
 * values, checks them against zones and the vehicle type, and stores them in the shared
 * LocationModel as pickup, destination or extra destination, according to the current search type.
 * Requests run on the IO dispatcher through createMapProvider or the repository, and their results
 * are applied on the main thread. The LiveData2 fields tell the view about loading, alerts and
 * selections. onAttach has to run before the other calls, because it supplies the Context that
 * later steps read and, on first load, creates the session token the place requests use.
 */
package unnamed

import android.content.Context
import android.location.Location
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.google.maps.PlaceAutocompleteRequest
import com.ralvalix.pegasus.ui.location.LocationActivity.SearchType
import com.mivitra.ashevilletaxi.R
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel for Location Picker feature.
 *
 * Exposes live data for the loading state, saved places, search suggestions
 * and the selected location.
 */
class LocationViewModel @Inject constructor(
    val tripViewModel: TripViewModel,
    val locationModel: LocationModel
) : BaseViewModel() {

    /**
     * Set only in onAttach; publishResults, applySearchDetail and applyMapSelection read it, so
     * they fail if no attach has happened yet.
     */
    private lateinit var context: Context
    /**
     * Counts how many text-search requests have answered since the last getAddressByText, whether
     * they succeeded or failed; publishResults reads it to decide when to merge.
     */
    private var responseCount = 0

    val mapInteractive = LiveData2<Boolean>()
    val alertMessage = LiveData2<Any>()
    val lastSelected = LiveData2<BookingLocation>()
    val homeLocation = LiveData2<BookingLocation>()
    val workLocation = LiveData2<BookingLocation>()
    val placesList = LiveData2<ArrayList<BookingLocation>>()
    val pickerVisible = LiveData2<Boolean>()
    val otherLocation = LiveData2<BookingLocation>()
    /**
     * Holds the latest autocomplete answer until publishResults merges it with textSearchResults.
     */
    private val autocompleteList = LiveData2<ArrayList<PlaceItem>>()
    private val textSearchResults = LiveData2<List<PlaceGroup>>()
    /**
     * Holds the error resource or text chosen by handleError, which is later copied into
     * alertMessage.
     */
    private val statusMessage = LiveData2<Any>()

    /**
     * Remembers the tapped point so applyMapSelection can overwrite the geocoded coordinates with
     * the exact tap position.
     */
    private var currentLatLng: LatLng? = null
    private var vehicleType: String? = null
    private var zoneInfo: IntercityRouteInfo? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
        // The reset below runs only once per view model, so later re-attaches keep the search
        // results and the session token.
        if (!firstLoad) return
        firstLoad = false
        locationModel.searchResults.clear()
        locationModel.sessionToken = PlaceAutocompleteRequest.SessionToken()
        // The false flag marks this as an initial event, unlike the true sent by
        // selectSearchDetail after a real selection.
        locationModel.selectionEvent.setValue(Pair(locationModel.searchType, false))
    }

    fun clearPlace(searchType: SearchType) {
        when(searchType){
            (SearchType.TO) -> {
                locationModel.destination = null
            }
            else -> {
                locationModel.extraDestination = null
            }
        }
    }

    fun clearSelectedPlace(){
        locationModel.pickup = null
    }

    fun searchAddress(address: String) {
        repository().saveSearchAddress(address)
    }

    /**
     * Asks for place details first; when there is no detail, or when its address equals its
     * vicinity, it asks again through geocodeDetail with the same session token, and the second
     * answer replaces the first.
     */
    fun fetchPlaceDetail(context: Context, placeId: String, description: String, interestPoint: String, isUpdateLocation: Boolean) {
        showLoading()
        viewModelScope.launch(Dispatchers.IO) {
            var response: LocationResponse =
                createMapProvider(context, repository()).details(placeId, locationModel.sessionToken!!.toUrlValue())
            if (response is SearchDetailResponse) {
                val detail = response.searchDetail
                if (detail == null || detail.address == detail.vicinity) {
                    response = createMapProvider(context, repository())
                        .geocodeDetail(placeId, locationModel.sessionToken!!.toUrlValue())
                }
            }
            val finalResponse = response
            withContext(Dispatchers.Main) {
                if (finalResponse is SearchDetailResponse) {
                    applySearchDetail(finalResponse, description, interestPoint, isUpdateLocation)
                } else if (finalResponse is ErrorResponse) {
                    hideLoading()
                    handleError(finalResponse)
                    alertMessage.setValue(statusMessage.value)
                }
            }
        }
    }

    /**
     * Clears the field being edited before geocoding, so a failed lookup leaves that field empty
     * rather than holding the previous place.
     */
    fun getAddressByLatLng(context: Context, latLng: LatLng) {
        when(locationModel.searchType) {
            SearchType.EXTRA, SearchType.TO -> {
                clearPlace(locationModel.searchType)
            }
            else -> {
               clearSelectedPlace()
            }
        }
        currentLatLng = latLng
        // mapInteractive is false while the map geocode is in flight; applyMapSelection sets it back
        // to true.
        mapInteractive.setValue(false)
        viewModelScope.launch(Dispatchers.IO) {
            val provider = createMapProvider(context, repository())
            val response: LocationResponse =
                provider.geoCoding(latLng.latitude.toString() + "," + latLng.longitude)
            withContext(Dispatchers.Main) {
                if (response is SearchDetailResponse) {
                    applyMapSelection(response)
                } else if (response is ErrorResponse) {
                    mapInteractive.setValue(true)
                    handleError(response)
                    alertMessage.setValue(statusMessage.value)
                }
            }
        }
    }

    /**
     * Resets all search state and then starts up to two requests: provider autocomplete always,
     * and the repository text search only when third-party search is enabled. Each answer,
     * including an error, increments responseCount and calls publishResults, which merges once
     * every expected answer has arrived.
     */
    fun getAddressByText(context: Context, location: Location, sequence: CharSequence) {
        locationModel.searchText = sequence.toString()
        showLoading()
        statusMessage.clear()
        textSearchResults.clear()
        autocompleteList.clear()
        // Must be reset before either request is launched, or answers left over from an earlier
        // query would count toward this one.
        responseCount = 0
        val latLng = location.latitude.toString() + "," + location.longitude
        launchRequest(
            viewModelScope,
            {
                val provider = createMapProvider(context, repository())
                val sessionToken = locationModel.sessionToken!!.toUrlValue()
                provider.autocomplete(sequence.toString(), sessionToken, latLng)
            },
            { response ->
                if (response is AutocompleteSuccess) {
                    autocompleteList.setValue(response.autocompleteList)
                    responseCount++
                    publishResults()
                } else if (response is ErrorResponse) {
                    handleError(response)
                    responseCount++
                    publishResults()
                }
            },
            onError = {
                autocompleteList.clear()
                responseCount++
                publishResults()
            }
        )
        if (!repository().isThirdPartySearchEnabled()) return
        // Maps the search type to a query code: FROM gives "pu", TO and EXTRA give "do", and any
        // other type gives "all".
        val type: String = when(locationModel.searchType) {
            SearchType.FROM -> {
                "pu"
            }

            SearchType.EXTRA, SearchType.TO -> {
                "do"
            }

            else -> {
                "all"
            }
        }
        launchRequest(
            viewModelScope,
            {
                repository().searchBy(sequence, type)
            },
            {
                textSearchResults.setValue(it)
                responseCount++
                publishResults()
            },
            onError = {
                responseCount++
                publishResults()
            }
        )
    }

    fun isCheckEnabled(): Boolean {
        return repository().isCheckEnabled()
    }

    fun getFavoritePlaces(): List<BookingLocation> {
        return repository().favoritePlaces()
    }

    fun setSearchFocused(focused: Boolean) {
        locationModel.searchFocused.setValue(focused)
    }

    fun setPickerVisible(visible: Boolean) {
        pickerVisible.setValue(visible)
    }

    /**
     * Splits the saved places by kind: HOME and WORK are each published on their own field, and a
     * later entry of the same kind overwrites an earlier one. OTHER entries go into placesList,
     * and unknown kinds are dropped. placesList is posted even when the collection is null, in
     * which case it is an empty list.
     */
    fun loadSavedPlaces() {
        showLoading()
        launchRequest(
            viewModelScope,
            {
                repository().fetchSavedPlaces(HashMap<String, Any>())
            },
            {

                val places = ArrayList<BookingLocation>()
                hideLoading()
                val collection = it.response
                if (collection != null) {
                    for (place in collection) {
                        when (BookingLocation.PlaceKind.fromValue(place.type)) {
                            BookingLocation.PlaceKind.HOME -> {
                                homeLocation.setValue(place)
                            }

                            BookingLocation.PlaceKind.WORK -> {
                                workLocation.setValue(place)
                            }

                            BookingLocation.PlaceKind.OTHER -> {
                                places.add(place)
                            }

                            else -> {

                            }
                        }
                    }
                }
                placesList.postValue(places)
            },
            onError = { hideLoading() }
        )
    }

    /**
     * Code 1 also requests a new map token through getMapToken before showing the
     * server-unavailable message; code 2 shows the server's own error text. Any other code leaves
     * statusMessage unchanged, so whatever was stored before is shown.
     */
    private fun handleError(response: ErrorResponse) {
        when (response.code) {
            1 -> {
                getMapToken(repository())
                statusMessage.setValue(R.string.error_server_unavailable)
            }
            2 -> statusMessage.setValue(response.error)
            3 -> statusMessage.setValue(R.string.error_server_unavailable)
        }
    }

    /**
     * vehicleType and zoneInfo are kept only for validateDestination, which reads them on every
     * later selection.
     */
    fun setLocations(source: BookingLocation?, firstDest: BookingLocation?, secondDest: BookingLocation?, vehicleType: String?, zoneInfo: IntercityRouteInfo?) {
        locationModel.pickup = source
        locationModel.destination = firstDest
        locationModel.extraDestination = secondDest
        this.vehicleType = vehicleType
        this.zoneInfo = zoneInfo
    }

    /**
     * Stores the destination and pickup; with refresh, the place of the field being edited is
     * published again through lastSelected.
     */
    fun updateAddresses(destination: BookingLocation?, pickup: BookingLocation?, refresh: Boolean) {
        locationModel.destination = destination
        locationModel.pickup = pickup
        if (!refresh) return
        val selected = when (locationModel.searchType) {
            SearchType.TO -> destination
            // The extra destination is not a parameter, so the stored value is republished as it
            // is.
            SearchType.EXTRA -> locationModel.extraDestination
            else -> pickup
        }
        selected?.let { lastSelected.setValue(it) }
    }

    /**
     * Merges text search and autocomplete results; with third-party search enabled
     * it waits until both requests have answered.
     */
    private fun publishResults() {
        // With third-party search on, two answers are expected, so the first one (responseCount 1)
        // returns early and the second (count 2) merges. With it off, every answer publishes at
        // once.
        if (repository().isThirdPartySearchEnabled() && responseCount <= 1) return
        hideLoading()
        val autocomplete = autocompleteList.value
        val autocompleteItems = ArrayList<PlaceItem>()
        if (autocomplete != null) {
            for (item in autocomplete) {
                item.place?.checkCountry(context)
                autocompleteItems.add(item)
            }
        }
        val groupResults = textSearchResults.value ?: ArrayList()
        val groupItems = ArrayList<PlaceItem>()
        // Third-party groups become items first and autocomplete items are appended after them, so
        // text-search matches head the list. Groups whose locations list is null are skipped.
        for (group in groupResults) {
            val locations = group.locations ?: continue
            for (location in locations) {
                val item = PlaceItem()
                // CHILD locations are titled by their name and all others by their address; a null
                // title becomes an empty string.
                val address = if (location.locationType == BookingLocation.LocationType.CHILD) location.name else location.address
                item.title = address ?: ""
                location.from = "3rd"
                item.place = location
                groupItems.add(item)
            }
        }
        groupItems.addAll(autocompleteItems)
        // The results replace the earlier ones, none (ZERO_RESULTS) included. If both sources are empty, whatever error
        // handleError stored is shown too. When there was no error, statusMessage is still cleared from getAddressByText.
        locationModel.searchResults.setValue(groupItems)
        if (groupItems.isEmpty()) {
            alertMessage.setValue(statusMessage.value)
            return
        }
    }

    /**
     * address and source receive the description and interest point passed to fetchPlaceDetail.
     */
    private fun applySearchDetail(
        response: SearchDetailResponse,
        address: String,
        source: String,
        updateLocation: Boolean
    ) {
        val detail = response.searchDetail
        if (detail == null) {
            hideLoading()
            alertMessage.setValue(R.string.error_google_location)
            return
        }
        detail.setFrom(LocationHelper.getInstance(context).currentCountry())
        detail.checkCountry(context)

        detail.addressDetails?.pointOfInterest = source
        // In address format 1 the description is cut at its first comma, so "Main St, Springfield"
        // becomes "Main St". When there is no comma, indexOf gives -1, substring throws, and the
        // catch keeps the detail's own address.
        if (repository().addressFormat() == 1) {
            try {
                val idx = address.indexOf(",")
                val shortAddress = address.substring(0, idx)
                detail.address = shortAddress
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        hideLoading()
        // A location update goes through the same validation as a tapped suggestion; otherwise the
        // place is offered as an OTHER saved place through otherLocation.
        if (updateLocation) {
            selectSearchDetail(detail)
            return
        }
        detail.type = BookingLocation.PlaceKind.OTHER.value // Mark as OTHER type
        otherLocation.setValue(detail)
    }

    private fun applyMapSelection(response: SearchDetailResponse) {
        val detail = response.searchDetail
        if (detail == null) {
            mapInteractive.setValue(true)
            alertMessage.setValue(R.string.error_google_location)
            return
        }
        currentLatLng?.let {
            // geo is stored in longitude, latitude order.
            detail.geo = doubleArrayOf(it.longitude, it.latitude)
        }
        detail.setFrom(LocationHelper.getInstance(context).currentCountry())
        detail.checkCountry(context)

        // A pickup is accepted without validation. A destination or extra destination is stored
        // and published only when validateDestination returns 0. The map is made interactive again
        // in every case, whether or not the place was accepted.
        when(locationModel.searchType) {
            SearchType.EXTRA -> {
                val state = validateDestination(locationModel.destination, detail, null, true)
                if (state == 0) {
                    locationModel.extraDestination = detail
                    lastSelected.setValue(detail)
                }
            }
            SearchType.TO -> {
                val state = validateDestination(detail, null, null, true)
                if (state == 0) {
                    locationModel.destination = detail
                    lastSelected.setValue(detail)
                }
            }
            else -> {
                locationModel.pickup = detail
                lastSelected.setValue(detail)
            }
        }
        mapInteractive.setValue(true)
    }

    /**
     * Stores a chosen place in the field for the current search type, but only when it passes
     * validateDestination. The new place is passed in the argument slot that the check needs: as
     * extra3 for FROM, so the zone test uses it in place of the stored pickup; as extra2 for
     * EXTRA; and as extra1 for TO. FROM confirms the pickup through pickupConfirmed and sends no
     * selectionEvent; the other branches that store a place send selectionEvent with true.
     */
    fun selectSearchDetail(searchDetail: BookingLocation, markMoveAndPoint: Boolean = false) {
        locationModel.markMoveAndPoint = markMoveAndPoint
        when(locationModel.searchType) {
            SearchType.FROM -> {
                val state = validateDestination(locationModel.destination, null, searchDetail, true)
                if (state == 0) {
                    locationModel.pickup = searchDetail
                    locationModel.pickupConfirmed.setValue(true)
                    locationModel.searchResults.clear()
                }
            }
            SearchType.EXTRA -> {
                val state = validateDestination(locationModel.destination, searchDetail, null, true)
                if (state == 0) {
                    locationModel.extraDestination = searchDetail
                    lastSelected.setValue(searchDetail)
                    locationModel.selectionEvent.setValue(Pair(locationModel.searchType, true))
                }
            }
            SearchType.TO -> {
                val state = validateDestination(searchDetail, null, locationModel.pickup, true)
                if (state == 0) {
                    locationModel.destination = searchDetail
                    lastSelected.setValue(searchDetail)
                    locationModel.selectionEvent.setValue(Pair(locationModel.searchType, true))
                }
            }
            else -> {
                locationModel.pickup = searchDetail
                locationModel.searchResults.clear()
                locationModel.selectionEvent.setValue(Pair(locationModel.searchType, true))
            }
        }

    }

    fun setOtherLocation(location: BookingLocation?) {
        if (location != null) {
            location.type = BookingLocation.PlaceKind.OTHER.value
            otherLocation.setValue(location)
        }
    }

    /**
     * Validates the chosen locations against the intercity zones and the selected vehicle type.
     * Returns 0 when valid, otherwise a negative code after posting an alert.
     */
    private fun validateDestination(
        extra1: BookingLocation?,
        extra2: BookingLocation? = null,
        extra3: BookingLocation? = null,
        alert: Boolean? = true
    ): Int {
        // The end point is extra3 when given, otherwise the stored pickup; with neither, every
        // check is skipped and the result is 0.
        val endLocation = extra3 ?: locationModel.pickup ?: return 0
        val config = zoneInfo
        if (config != null) {
            // The end point must lie in the first zone polygon (-4) and extra1 in the second (-5);
            // an empty polygon disables its check. The alert flag only governs the -4 message,
            // while the -5, -1, -2 and -3 messages are posted either way.
            with(config.firstLocation?.polyline as ArrayList<LatLng>) {
                if (isNotEmpty() && !GeoPolygon.isPointInPolygon(
                        endLocation.latLng,
                        ArrayList(this)
                    )) {
                    if (alert == true) {
                        alertMessage.setValue(R.string.out_zone)
                    }
                    return -4
                }
            }
            with(config.secondLocation?.polyline as ArrayList<LatLng>) {
                if (extra1 != null && isNotEmpty() && !GeoPolygon.isPointInPolygon(
                        extra1.latLng,
                        ArrayList(this)
                    )) {
                    alertMessage.setValue(R.string.out_zone)
                    return -5
                }
            }
        }
        val selected = vehicleType
        var vehicleType: VehicleType? = null
        if (selected != null) {
            val fleetConfig = tripViewModel.fleetConfig.value as FleetConfig?
            fleetConfig?.run {
                getVehicleNearByType(selected)?.let {
                    vehicleType = it
                }
            }
        }

        // With no vehicle type set, or none found in the fleet config, only the zone checks apply.
        if (vehicleType == null) return 0
        // validPOB receives the end point plus extra2 when extra1 is null, otherwise the end
        // point, extra1 and extra2.
        val state = if (extra1 == null) {
            vehicleType!!.validPOB(endLocation, extra2)
        } else {
            vehicleType!!.validPOB(endLocation, extra1, extra2)
        }
        
        when (state) {
            -1 -> {
                alertMessage.setValue(R.string.destination_must_diffirent_country)
            }
            -2 -> {
                alertMessage.setValue(R.string.destination_out_of_service)
            }
            -3 -> {
                alertMessage.setValue(R.string.extra_destination_out_of_service)
            }
            else -> {}
        }
        // Codes other than -1 to -3 are returned without an alert; callers treat anything except 0
        // as a rejection.
        return state
    }
}
