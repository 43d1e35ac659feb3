package unnamed

import androidx.lifecycle.LiveData
import javax.inject.Inject

/** The About screen: the fleet's about settings stored with the fleet info. */
class AboutViewModel @Inject constructor() : BaseViewModel() {

    /** The passenger about content; null when the fleet has none (the screen shows the defaults). */
    fun getAbout(): LiveData<AppConfig.About.AboutPax?> =
        LiveData2<AppConfig.About.AboutPax?>().apply { value = repository.aboutSetting?.pax }

    /** The server the "html" about page's htmlUrl is relative to. */
    fun getHostUrl(): String? = repository.serverUrl
}
