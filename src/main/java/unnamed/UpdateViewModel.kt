/*
 * Delegates both operations to the repository inherited from BaseViewModel and keeps no state of
 * its own; getProfile may return null.
 */
package unnamed

import javax.inject.Inject

/** The update screen: the signed-in profile to go on with, and the user's "no thanks". */
class UpdateViewModel @Inject constructor() : BaseViewModel() {

    fun getProfile(): UserProfile? = repository.userInfo

    /** Remembers that the user keeps this build, so the launcher no longer asks (isVersionSupported). */
    fun declineUpdate() {
        repository.declineUpdate()
    }
}
