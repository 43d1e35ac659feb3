/*
 * Reads the issuer and subject names of an X.509 certificate directly from its to-be-signed DER
 * encoding using Bouncy Castle, and returns them as X509Principal objects. Each call parses the
 * TBS bytes again. A DER parse failure is reported as a CertificateEncodingException that carries
 * the text of the IOException.
 */
package unnamed;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.X509Principal;

public class CertificateKeyExtractor {
    public static X509Principal getIssuerKey(X509Certificate certificate)
            throws CertificateEncodingException {
        try {
            TBSCertificate tbsCertificate = TBSCertificate.getInstance(ASN1Primitive.fromByteArray(certificate.getTBSCertificate()));
            return new X509Principal(X509Name.getInstance(tbsCertificate.getIssuer()));
        } catch (IOException e) {
            // A CertificateEncodingException thrown by getTBSCertificate itself is not caught here
            // and passes through unchanged.
            throw new CertificateEncodingException(e.toString());
        }
    }

    public static X509Principal getSubjectKey(X509Certificate certificate)
            throws CertificateEncodingException {
        try {
            TBSCertificate tbsCertificate = TBSCertificate.getInstance(ASN1Primitive.fromByteArray(certificate.getTBSCertificate()));
            return new X509Principal(X509Name.getInstance(tbsCertificate.getSubject()));
        } catch (IOException e) {
            throw new CertificateEncodingException(e.toString());
        }
    }
}
