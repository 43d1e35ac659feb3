/*
 * Mutable serializable holder of nullable strings that stay null until set; nothing checks
 * imageMode or sound against the values they expect.
 */
package unnamed

import java.io.Serializable

/**
 * A campaign push: title and body, optional image and thumbnail URLs shown as imageMode says
 * ("small", "large" or default), a deeplink to open and a sound name ("noti_1" … "noti_5").
 */
class NotifyEvent : Serializable {
    var title: String? = null
    var body: String? = null
    var campaignId: String? = null
    var imageMode: String? = null
    var thumbnail: String? = null
    var image: String? = null
    var deeplink: String? = null
    var sound: String? = null
}
