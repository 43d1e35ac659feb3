/*
 * Saves a named place of a given kind to the server, or deletes one, and reports each outcome
 * through separate live data for the screen to observe. addPlace flattens a BookingLocation into a
 * request map and chooses update or create by whether the location already has an id. removePlace
 * sends only the id and the kind. Both show a loading indicator first and hide it in their success
 * and error callbacks.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.mivitra.ashevilletaxi.R
import javax.inject.Inject

class PlaceDetailViewModel @Inject constructor(private val tripViewModel: TripViewModel) :
    BaseViewModel() {
    val locationLiveData = LiveData2<BookingLocation>()
    val addErrorLiveData = LiveData2<Int>()

    val removeResultLiveData = LiveData2<Any>()
    val removeErrorLiveData = LiveData2<Int>()

    fun addPlace(location: BookingLocation, typeAddress: BookingLocation.PlaceKind, name: String) {
        showLoading()
        val params = hashMapOf<String, Any>()
        params["type"] = typeAddress.value
        params["name"] = name
        // Missing text fields are sent as empty strings instead of being left out, so the map
        // holds every key. Note that the "state" key carries zoneId.
        params["city"] = location.city ?: ""
        params["cityName"] = location.cityName ?: ""
        params["from"] = location.from ?: ""
        params["country"] = location.country ?: ""
        params["state"] = location.zoneId ?: ""
        params["zipCode"] = location.zipCode ?: ""
        // geo becomes a list when present and an empty string otherwise, so the type of this value
        // differs between the two cases.
        params["geo"] = location.geo?.toList() ?: ""
        params["address"] = location.address ?: ""
        params["addressDetails"] =
            Gson().toJsonTree(location.addressDetails)

        launchRequest(
            viewModelScope,
            work = {
                // An existing place (with an id) is updated, otherwise a new one is added
                if (location.id.isNotEmpty()) {
                    // The id is added only on this branch, so a create request never carries an id
                    // key.
                    params["id"] = location.id

                    val result =
                        dataRepository().updatePlace(params)
                    result
                } else {
                    dataRepository().fetchMapResult(params)
                }
            },
            onSuccess = {
                hideLoading()
                loadingState.value = false
                locationLiveData.value = it.response
            },
            onError = { throwable ->
                hideLoading()
                var errorMessageId = R.string.error_server_unavailable
                if (throwable is ApiException) {
                    // Only the three listed ApiException codes get their own message. Any other
                    // code, and any failure that is not an ApiException, falls back to the
                    // server-unavailable string.
                    errorMessageId = when (throwable.code) {
                        "NameIsRequired" -> R.string.name_is_required
                        "WorkAlreadyExists" -> R.string.work_already_exists
                        "HomeAlreadyExists" -> R.string.home_already_exists
                        else -> errorMessageId
                    }
                    addErrorLiveData.value = errorMessageId
                } else {
                    addErrorLiveData.value = errorMessageId
                }
            }
        )
    }

    /** Deletion sends the id with the kind the place was opened as (OTHER when none). */
    fun removePlace(id: String, kind: BookingLocation.PlaceKind?) {
        showLoading()
        val params = hashMapOf<String, Any>()
        params["id"] = id
        params["type"] = (kind ?: BookingLocation.PlaceKind.OTHER).value

        launchRequest(
            viewModelScope,
            work = {
                dataRepository().deletePlace(params)
            },
            onSuccess = {
                hideLoading()
                removeResultLiveData.value = it
                loadingState.value = false
            },
            onError = {
                hideLoading()
                removeErrorLiveData.value = R.string.error_server_unavailable
            }
        )
    }
}
