package unnamed

/** A message the events pages send through the JavaScript bridge, as JSON. */
class JsMessage(val action: String?, val shareUrl: String?)
