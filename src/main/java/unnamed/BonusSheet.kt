package unnamed

import javax.inject.Inject

/**
 * View model of the third-party payment screen (ThirdPartyActivity and ThirdPartyFragment); the
 * screen uses only what BaseViewModel gives.
 */
class BonusSheet @Inject constructor() : BaseViewModel()
