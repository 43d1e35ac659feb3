/*
 * Lets the networking layer drive TLS sockets from the Bouncy Castle JSSE provider: it recognises
 * BCSSLSocket instances, writes the ALPN protocol list into their parameters and reads back the
 * negotiated protocol. The companion factory lets a DeferredSocketAdapter build this adapter only
 * once a matching socket shows up and Bouncy Castle is present.
 */
package unnamed

import javax.net.ssl.SSLSocket
import org.bouncycastle.jsse.BCSSLSocket

class BouncyCastleSocketAdapter : SocketAdapter {

    override fun isSupported(sslSocket : SSLSocket) : Boolean = sslSocket is BCSSLSocket

    override fun isAvailable() : Boolean = BouncyCastlePlatform.Companion.isSupported()

    override fun getApplicationProtocol2(sslSocket : SSLSocket) : String? {
        // This cast throws ClassCastException for other socket types, so callers must check
        // isSupported first.
        val socket = sslSocket as BCSSLSocket

        val applicationProtocol = socket.applicationProtocol
        // Both a null and an empty negotiated protocol come back as null.
        return if (applicationProtocol == null || applicationProtocol.hashCode() == 0 && applicationProtocol == "") null else applicationProtocol
    }

    override fun configureProtocols(sslSocket : SSLSocket, name : String?, protocols : List<Protocol>) {
        // Sockets from other providers are left untouched.
        if (isSupported(sslSocket)) {
            val socket = sslSocket as BCSSLSocket
            val parameters = socket.parameters
            val protocolNames = Platform.Companion.alpnProtocolNames(protocols)
            parameters.applicationProtocols = protocolNames.toTypedArray()
            // The edited parameters are handed back to the socket so it uses the new protocol
            // list.
            socket.parameters = parameters
        }
    }

    companion object {
        /** Creates an adapter for Bouncy Castle sockets when Bouncy Castle is available. */
        val factory : DeferredSocketAdapter.Factory = object : DeferredSocketAdapter.Factory {
            // Both conditions must hold; create then returns a new adapter and does not use the
            // socket it is given.
            override fun matchesSocket(sslSocket : SSLSocket) : Boolean = BouncyCastlePlatform.Companion.isSupported() && sslSocket is BCSSLSocket

            override fun create(sslSocket : SSLSocket) : SocketAdapter = BouncyCastleSocketAdapter()
        }
    }
}
