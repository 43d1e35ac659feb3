package unnamed

/** One food rating chip: the shown name and the key sent to the server. */
class RatingTag(val name: String, val tag: String)
