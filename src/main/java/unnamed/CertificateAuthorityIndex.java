/*
 * Indexes CA certificates by subject name. findTrustedIssuer looks up the candidates matching a
 * certificate's issuer and returns the first one whose public key verifies that certificate.
 * Equality and hash code depend only on this map.
 */
package unnamed;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class CertificateAuthorityIndex implements CertificateChainCleaner {
  public final Map<X500Principal, Set<X509Certificate>> trustedCerts;

  public CertificateAuthorityIndex(X509Certificate... caCerts) {
    Map<X500Principal, Set<X509Certificate>> map = new LinkedHashMap<>();
    for (X509Certificate caCert : caCerts) {
      X500Principal subjectX500Principal = caCert.getSubjectX500Principal();
      Set<X509Certificate> set = map.get(subjectX500Principal);
      // Several CAs may share a subject. The LinkedHashSet keeps them in constructor-argument
      // order and drops equal duplicates.
      if (set == null) {
        set = new LinkedHashSet<>();
        map.put(subjectX500Principal, set);
      }
      set.add(caCert);
    }
    trustedCerts = map;
  }

  @Override
  public X509Certificate findTrustedIssuer(X509Certificate cert) {
    X500Principal issuerX500Principal = cert.getIssuerX500Principal();
    Set<X509Certificate> subject = trustedCerts.get(issuerX500Principal);
    if (subject == null) return null;
    for (X509Certificate ca : subject) {
      // Any exception from verify moves on to the next candidate. The method returns null when no
      // subject matches or when no candidate verifies.
      try {
        cert.verify(ca.getPublicKey());
        return ca;
      } catch (Exception ignored) {
      }
    }
    return null;
  }

  @Override
  public boolean equals(Object other) {
    return other == this
        || other instanceof CertificateAuthorityIndex
        && Objects.equals(((CertificateAuthorityIndex) other).trustedCerts, trustedCerts);
  }

  @Override
  public int hashCode() {
    return trustedCerts.hashCode();
  }
}
