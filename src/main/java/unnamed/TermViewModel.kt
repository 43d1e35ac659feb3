package unnamed

import javax.inject.Inject

/** Terms / privacy screen: the fleet's links from its about settings. */
class TermViewModel @Inject constructor() : BaseViewModel() {

    fun getTermsUrl(): String? = repository.aboutSetting?.pax?.termOfUse

    fun getPolicyUrl(): String? = repository.aboutSetting?.pax?.policy
}
