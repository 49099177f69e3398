package SyviTra;

import java.io.ByteArrayInputStream;
import java.security.PrivateKey;
import java.security.cert.CertificateParsingException;
import java.util.List;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * One X.509 certificate, parsed by the JDK from its DER (or PEM) encoding.
 */
class CertificateInfo {
	private final X509Certificate certificate;
	/** The key that signs with this certificate, where one is held. */
	public PrivateKey privateKey = null;

	public CertificateInfo(byte[] encoded) {
		try {
			certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(encoded));
		} catch (CertificateException e) {
			throw new ParseException(e, "Invalid certificate");
		}
	}

	public byte[] getEncoded() {
		try {
			return certificate.getEncoded();
		} catch (CertificateException e) {
			throw new ParseException(e, "Invalid certificate");
		}
	}

	/** The serial number in hex. */
	public String getSerialNumber() {
		return certificate.getSerialNumber().toString(16);
	}

	public String getIssuer() {
		return certificate.getIssuerX500Principal().getName();
	}

	public String getSubject() {
		return certificate.getSubjectX500Principal().getName();
	}

	/** The extended key usage OIDs; empty when the certificate has none. */
	public List<String> getExtendedKeyUsages() {
		try {
			List<String> usages = certificate.getExtendedKeyUsage();
			return usages == null ? List.of() : usages;
		} catch (CertificateParsingException e) {
			throw new ParseException(e, "Invalid certificate");
		}
	}

	public X509Certificate getX509() {
		return certificate;
	}
}
