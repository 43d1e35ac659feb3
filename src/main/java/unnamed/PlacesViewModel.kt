/*
 * Loads the user's saved places and splits them into home, work and other LiveData. Progress is
 * shown before the request and hidden on both success and error. On success, home and work are
 * cleared first, so a kind missing from the response ends up null.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

class PlacesViewModel @Inject constructor() : BaseViewModel() {

    val homeAddress = LiveData2<BookingLocation>()
    val workAddress = LiveData2<BookingLocation>()
    val otherAddresses = LiveData2<List<BookingLocation>>()

    fun getListAddress() {
        showProgress()
        // On error only the progress indicator is hidden, and earlier values stay as they were.
        launchSafely(
            viewModelScope,
            {
                dataManager().fetchW3(hashMapOf<String, Any>())
            },
            onSuccess = {
                val others = mutableListOf<BookingLocation>()
                hideProgress()
                homeAddress.value = null
                workAddress.value = null
                it.response?.forEach { place ->
                    when (BookingLocation.PlaceKind.fromValue(place.type)) {
                        // A later HOME entry overwrites an earlier one, so only the last in the
                        // response is kept.
                        BookingLocation.PlaceKind.HOME -> {
                            homeAddress.value = place
                        }
                        BookingLocation.PlaceKind.WORK -> {
                            workAddress.value = place
                        }
                        // Places with any other kind are dropped.
                        BookingLocation.PlaceKind.OTHER -> {
                            others.add(place)
                        }
                        else -> {

                        }
                    }
                }
                otherAddresses.value = others
            },
            onError = {
                hideProgress()
            })
    }
}
