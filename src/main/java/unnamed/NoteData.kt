package unnamed

import java.io.Serializable

/**
 * A note with its text and attached image urls; image is a single picture shown on its own (a chat photo).
 */
data class NoteData @JvmOverloads constructor(
    var images: ArrayList<String>? = null,
    var content: String? = null,
    var image: String? = null
) : Serializable
