package unnamed

import androidx.lifecycle.viewModelScope
import java.util.UUID
import javax.inject.Inject

class ReferralViewModel @Inject constructor() : BaseViewModel() {
    private val referralResult: SingleLiveEvent<Referral?> = SingleLiveEvent()
    private val referralStatus: SingleLiveEvent<Int?> = SingleLiveEvent()
    private val completedBookings: SingleLiveEvent<Int?> = SingleLiveEvent()
    private val skipResult: SingleLiveEvent<Boolean?> = SingleLiveEvent()

    fun checkReferralCode(code: String) {
        // reset() runs before each call, the same as in the other requests here.
        reset()
        val objects: HashMap<String, Any> = HashMap()
        objects["code"] = code
        launchSafely(
            scope = viewModelScope,
            onError = { e ->
                hideProgress()
                if (e is ApiException) {
                    // Several server codes share status 1. Unknown API codes and non-API failures
                    // report 0.
                    when (e.code) {
                        "ReferralInactive" -> {
                            referralStatus.value = 3
                            // An inactive referral is also cached as Referral(false), so that the
                            // referral getter returns it afterwards.
                            repository.saveResponse(Referral(false))
                        }

                        "Limited" -> referralStatus.value = 6
                        "ValidationError" -> referralStatus.value = 1
                        "InvalidCode" -> referralStatus.value = 5
                        "DriverInactive" -> referralStatus.value = 2
                        "SamePhone" -> referralStatus.value = 4
                        "CodeAlreadyExists" -> referralStatus.value = 1
                        "CodeEnteredAlready" -> {
                            referralStatus.value = 7
                            // This stores an empty, inactive referral record: the code was entered before.
                            repository.setReferral(
                                Referral()
                            )
                        }
                        "CodeNotFound" -> referralStatus.value = 1
                        else -> referralStatus.value = 0
                    }
                } else {
                    referralStatus.value = 0
                }
            },
            onSuccess = { referral ->
                hideProgress()
                repository.setReferralData(referral)
                referralResult.value = referral
            },
            block = { repository.checkReferralCode(objects) }
        )
    }

    fun getBookingCount(): Int {
        return repository.getCachedCount()
    }

    fun getCompletedBookings(): SingleLiveEvent<Int?> {
        return completedBookings
    }

    fun getNumberOfCompletedBooking() {
        reset()
        launchSafely(
            scope = viewModelScope,
            onError = {
                hideProgress()
                completedBookings.value = 0
            },
            onSuccess = { result ->
                hideProgress()
                completedBookings.value = result.completed
            },
            block = { repository.getNumberOfCompletedBooking() }
        )
    }

    fun canReferPax(): Boolean {
        val settings = repository.getReferralSetting()
        return settings?.paxReferPax == true
    }

    val referral: Referral?
        get() = repository.getResponse()

    val isLoggedIn: Boolean
        get() = !repository.userId.isNullOrEmpty()

    /** The stored referral is active, so entering a code can still earn the referee reward. */
    val hasRewards: Boolean
        get() = referral?.isActive == true

    /** Completed bookings; a referral code is accepted only before the first one. */
    val rewardCount: Int
        get() = getBookingCount()

    /** The passenger can refer other passengers (the refer-friends screen applies). */
    val isComplete: Boolean
        get() = canReferPax()

    fun getReferralStatus(): SingleLiveEvent<Int?> {
        return referralStatus
    }

    fun getReferralResult(): SingleLiveEvent<Referral?> {
        return referralResult
    }

    fun getSkipResult(): SingleLiveEvent<Boolean?> {
        return skipResult
    }

    fun isReferralEnabled(): Boolean {
        return repository.hasSignedInUser()
    }

    fun isFeatureEnabled(): Boolean {
        return repository.isOpen()
    }

    fun skipReferral() {
        reset()
        launchSafely(
            scope = viewModelScope,
            onError = {
                hideProgress()
                skipResult.value = true
            },
            onSuccess = { data ->
                hideProgress()
                repository.setReferralData(data)
                skipResult.value = true
            },
            block = { repository.skipReferral() }
        )
    }
}
