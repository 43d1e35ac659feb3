/*
 * Adapts OkHttp's TLS socket hooks to Conscrypt sockets. It recognises Conscrypt sockets, reads
 * the application protocol that was negotiated, and on setup turns on session tickets and sets the
 * ALPN list. Sockets from any other provider are left alone and report no protocol. The
 * companion's factory lets DeferredSocketAdapter create an adapter only once a matching socket
 * appears.
 */
package unnamed

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.ConscryptPlatform
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.DeferredSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter
import org.conscrypt.Conscrypt

class pz2 : SocketAdapter {
    override fun matchesSocket(sslSocket: SSLSocket): Boolean = Conscrypt.isConscrypt(sslSocket)

    override fun isSupported(): Boolean = ConscryptPlatform.isSupported

    /**
     * A socket that is not from Conscrypt gives null.
     */
    override fun getSelectedProtocol(sslSocket: SSLSocket): String? = if (matchesSocket(sslSocket)) {
        Conscrypt.getApplicationProtocol(sslSocket)
    } else {
        null
    }

    /**
     * Non-Conscrypt sockets are not changed, and the hostname is not used here.
     */
    override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        if (matchesSocket(sslSocket)) {
            // Enable session tickets and advertise the protocol names
            Conscrypt.setUseSessionTickets(sslSocket, true)
            // Turns the Protocol list into the ALPN name strings that Conscrypt expects.
            val names = Platform.alpnProtocolNames(protocols).toTypedArray()
            Conscrypt.setApplicationProtocols(sslSocket, names)
        }
    }

    companion object b {
        private val a: DeferredSocketAdapter.Factory = object : DeferredSocketAdapter.Factory {
            // Accepts a socket only when Conscrypt is supported and the socket is a Conscrypt one,
            // mirroring isSupported() and matchesSocket().
            override fun matchesSocket(sslSocket: SSLSocket): Boolean = ConscryptPlatform.isSupported &&
                    Conscrypt.isConscrypt(sslSocket)

            // Returns a fresh adapter on each call; pz2 holds no fields.
            override fun create(sslSocket: SSLSocket): SocketAdapter = pz2()
        }

        fun a(): DeferredSocketAdapter.Factory = a
    }
}
