package unnamed

import javax.inject.Inject

/** View model of DeepLinkReceiveActivity, which only routes the link and keeps no state. */
class DeepLinkViewModel @Inject constructor() : BaseViewModel()
