package unnamed

/** The service setting of a service key ("transport", "food"...), or null when none matches. */
fun findService(services: List<ServiceSetting>?, type: String): ServiceSetting? =
    services?.firstOrNull { it.keyName == type }
