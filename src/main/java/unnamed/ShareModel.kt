package unnamed

import java.io.Serializable

/**
 * A "share" deep link: the url to share, its comma-separated query variables, and "true" when it is to be shortened.
 */
class ShareModel(val urlShare: String?, val constVar: String?, val isShortLink: String?) : Serializable
