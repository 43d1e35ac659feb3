package unnamed

import javax.inject.Inject

/** The view model of the parcel detail screen, which only shows the booking it was opened with. */
class PackageInfoDetailViewModel @Inject constructor() : BaseViewModel()
