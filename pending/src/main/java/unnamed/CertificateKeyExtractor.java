package unnamed;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

public class CertificateKeyExtractor {
    public static SubjectKeyInfo getIssuerKey(X509Certificate certificate)
            throws CertificateEncodingException {
        // The TBS bytes are re-parsed on every call, so repeated calls repeat the parsing work.
        try {
            TbsCertificate tbsCertificate = TbsCertificate.getInstance(ASN1Primitive.fromByteArray(certificate.getTBSCertificate()));
            return new SubjectKeyInfo(KeyFactoryUtil.toKeyInfo(tbsCertificate.getIssuerPublicKeyInfo()));
        } catch (IOException e) {
            throw new CertificateEncodingException(e.toString());
        }
    }

    public static SubjectKeyInfo getSubjectKey(X509Certificate certificate)
            throws CertificateEncodingException {
        try {
            TbsCertificate tbsCertificate = TbsCertificate.getInstance(ASN1Primitive.fromByteArray(certificate.getTBSCertificate()));
            return new SubjectKeyInfo(KeyFactoryUtil.toKeyInfo(tbsCertificate.getSubjectPublicKeyInfo()));
        } catch (IOException e) {
            throw new CertificateEncodingException(e.toString());
        }
    }
}
