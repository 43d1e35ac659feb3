package unnamed

import javax.net.ssl.SSLSocket
import org.conscrypt.Conscrypt

class pz2 : rz2 {
    override fun a(sslSocket: SSLSocket): Boolean = Conscrypt.isConscrypt(sslSocket)

    override fun b(): Boolean = cz2.f.c()

    /**
     * Non-Conscrypt sockets report no negotiated protocol.
     */
    override fun c(sslSocket: SSLSocket): String? = if (a(sslSocket)) {
        Conscrypt.getApplicationProtocol(sslSocket)
    } else {
        null
    }

    /**
     * Only acts on Conscrypt sockets; other sockets are left unchanged and the hostname is not
     * used.
     */
    override fun d(sslSocket: SSLSocket, hostname: String?, protocols: List<sw2>) {
        if (a(sslSocket)) {
            // Enable session tickets and advertise the protocol names
            Conscrypt.setUseSessionTickets(sslSocket, true)
            val names = gz2.c.b(protocols).toTypedArray()
            Conscrypt.setApplicationProtocols(sslSocket, names)
        }
    }

    companion object b {
        private val a: qz2.a = object : qz2.a {
            // Accepts a socket only when cz2.f.c() holds and the socket is a Conscrypt one,
            // mirroring b() and a().
            override fun a(sslSocket: SSLSocket): Boolean = cz2.f.c() &&
                    Conscrypt.isConscrypt(sslSocket)

            override fun b(sslSocket: SSLSocket): rz2 = pz2()
        }

        fun a(): qz2.a = a
    }
}
