/*
 * Single-method interface; an implementation decides which CA certificates count as trusted.
 */
package unnamed;

import java.security.cert.X509Certificate;

/**
 * Finds the trusted CA certificate that issued and signed a certificate, or null.
 */
public interface CertificateChainCleaner {
    X509Certificate findTrustedIssuer(X509Certificate cert);
}
