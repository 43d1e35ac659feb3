/*
 * Wraps one linphone Core, started in init and stopped in destroy, and publishes the newest
 * instance in a volatile static field that the companion's helpers read. register stores the
 * account and hands its credentials to the core. makeCall invites a number and records it under
 * its booking id, so removeBook can later terminate the matching calls. destroy clears that map
 * and the account, and it unpublishes the instance only if it is still the current one.
 */
package unnamed

import android.content.Context
import org.linphone.core.Call
import org.linphone.core.Core
import org.linphone.core.Factory

/**
 * The SIP client behind QUpVoipImpl: one instance while the service runs. It keeps the passenger's
 * SIP account once registered (ready from then on; its credentials go to the SIP core), the booking each placed call belongs to, and
 * reports call states and log lines to the service through the callbacks.
 */
class VoiceIPService(
    private val context: Context,
    private val appName: String,
    private val onCallStateChanged: (Call.State, Call) -> Unit,
    private val onLogCallback: (String) -> Unit,
    private val config: VoipConfig?
) {

    companion object {
        @Volatile
        private var instance: VoiceIPService? = null

        @JvmStatic
        fun getInstance(): VoiceIPService? = instance

        /** The SIP engine of the running instance, or null while the service is not running. */
        @JvmStatic
        fun getCore(): Core? = instance?.core

        /** True once an instance exists and its account is registered. */
        @JvmStatic
        fun isReady(): Boolean = instance?.account != null

        /** Drops the registered account, so no call is placed until the next register. */
        @JvmStatic
        fun reset() {
            // Clears only the stored account; the core keeps running and keeps the auth info it
            // was given.
            instance?.account = null
        }

        /** Ends the VoIP session on logout. */
        @JvmStatic
        fun stop() {
            instance?.destroy()
        }
    }

    private class Account(val username: String, val password: String, val domain: String?, val displayName: String, val token: String?)

    private var account: Account? = null

    private val core: Core = Factory.instance().createCore(null, null, context)

    /** Booking id of each number called, so a call can be dropped with its booking. */
    private val bookCalls = LinkedHashMap<String, String>()

    init {
        core.start()
        // Published only after core.start, so getCore never exposes a core that has not started; a
        // newer instance replaces an older one.
        instance = this
    }

    fun register(username: String?, password: String?, domain: String?, displayName: String?, token: String?) {
        // Null parts become empty strings in the stored account, but the raw nullable values are
        // what createAuthInfo receives.
        account = Account(username ?: "", password ?: "", domain, displayName ?: "", token)
        core.addAuthInfo(Factory.instance().createAuthInfo(username, null, password, null, null, domain))
        onLogCallback("register $username@$domain ($appName)")
    }

    fun makeCall(number: String, token: String?, bookId: String?) {
        // Each booking maps to one number, and a second call for the same booking overwrites it.
        // Calls without a booking are not recorded and cannot be ended through removeBook.
        if (bookId != null) bookCalls[bookId] = number
        core.invite(number)
        onLogCallback("call $number for $bookId")
    }

    /** The booking ended: its call is no longer wanted. */
    fun removeBook(bookId: String?) {
        // Only recorded bookings end calls; an unknown or null booking does nothing and logs
        // nothing.
        val number = if (bookId != null) bookCalls.remove(bookId) else null
        if (number != null) {
            // A call matches when either its full remote URI or its bare username equals the
            // stored number, so both a full SIP address and a plain number match.
            core.calls.filter {
                it.remoteAddress.asStringUriOnly() == number || it.remoteAddress.username == number
            }.forEach { it.terminate() }
            onLogCallback("book $bookId removed")
        }
    }

    fun destroy() {
        core.stop()
        bookCalls.clear()
        account = null
        // The identity check keeps an older instance's destroy from unpublishing a newer instance.
        if (instance === this) instance = null
    }
}
