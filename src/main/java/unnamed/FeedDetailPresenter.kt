package unnamed

import javax.inject.Inject

/** The events web pages (list, detail, leaderboard) and the sharing of their links. */
class FeedDetailPresenter @Inject constructor() : BaseViewModel() {

    /** A signed-in user is needed to open the event pages. */
    val isSessionValid: Boolean
        get() = !currentUserId().isNullOrEmpty()

    /** The fleet's events site (ends with "/"); null when the fleet has no event setting. */
    fun getBaseUrl(): String? = repository.getEventSetting()?.urlOfPax
}
