package unnamed

import javax.inject.Inject

/** The view model of the booking update screen, which closes when its booking reports update status -1. */
class BookUpdateViewModel @Inject constructor() : BaseViewModel()
