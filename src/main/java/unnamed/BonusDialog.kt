/*
 * Passes the chosen server's settings unchanged to the repository it inherits from BaseViewModel,
 * in parameter order, and keeps no state of its own.
 */
package unnamed

import javax.inject.Inject

/** View model of the server screen (ServerActivity / ServerFragment). */
class BonusDialog @Inject constructor() : BaseViewModel() {

    /** Stores the chosen server; the next connection uses it. */
    fun updateServer(
        server: String, serverName: String, fleetId: String, serverLocation: String,
        clientId: String, clientSecret: String, report: String, serverMenu: String
    ) {
        repository.updateServer(server, serverName, fleetId, serverLocation, clientId, clientSecret, report, serverMenu)
    }
}
