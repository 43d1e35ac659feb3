package unnamed

import androidx.lifecycle.viewModelScope
import javax.inject.Inject

class PlacesViewModel @Inject constructor() : BaseViewModel() {

    val homeAddress = LiveValue<Address>()
    val workAddress = LiveValue<Address>()
    val otherAddresses = LiveValue<List<Address>>()

    fun getListAddress() {
        showProgress()
        // Home and work are cleared and the other list replaced on every success, so a null
        // response empties all three; places of any other kind are dropped.
        launchSafely(
            viewModelScope,
            {
                dataManager().fetchW3(hashMapOf())
            },
            onSuccess = {
                val others = mutableListOf<Address>()
                hideProgress()
                homeAddress.value = null
                workAddress.value = null
                it.response?.forEach { place ->
                    when (Address.PlaceKind.fromType(place.type)) {
                        Address.PlaceKind.HOME -> {
                            // With several HOME or WORK places, the last one in the response wins.
                            homeAddress.value = place
                        }
                        Address.PlaceKind.WORK -> {
                            workAddress.value = place
                        }
                        Address.PlaceKind.OTHER -> {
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
