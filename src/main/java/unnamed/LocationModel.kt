/*
 * Holds a location search screen's mutable selections and the LiveData streams it observes. The
 * class has no scope annotation, so Dagger creates a new instance at each injection unless a
 * binding elsewhere scopes it.
 */
package unnamed

import com.google.maps.PlaceAutocompleteRequest
import com.ralvalix.pegasus.ui.location.LocationActivity.SearchType
import javax.inject.Inject

/**
 * The state of one location search screen: which field is edited, the places chosen so far and
 * the events the screen observes.
 */
class LocationModel @Inject constructor() {

    /**
     * Defaults to FROM until set.
     */
    var searchType: SearchType = SearchType.FROM

    var pickup: BookingLocation? = null

    var destination: BookingLocation? = null

    var extraDestination: BookingLocation? = null

    /** True when the last place was taken from the saved home/work places. */
    var markMoveAndPoint: Boolean = false

    var searchText: String? = null

    /**
     * Null until set, and kept across the searches made through this instance.
     */
    var sessionToken: PlaceAutocompleteRequest.SessionToken? = null

    val searchResults = LiveData2<ArrayList<PlaceItem>>()

    /** (search type, whether the screen should return its result now). */
    val selectionEvent = LiveData2<Pair<SearchType, Boolean>>()

    val pickupConfirmed = LiveData2<Boolean>()

    val searchFocused = LiveData2<Boolean>()

    val mapAvailable = LiveData2<Boolean>()
}
