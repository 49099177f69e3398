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
	private X509Certificate certificate;
	/** The key that signs with this certificate, where one is held. */
	public PrivateKey privateKey = null;
	/** "*" while this stands for any certificate of store, until loadFromStore picks one. */
	private String selector = "";
	private CertificateStore store;

	/** Any certificate of store, picked by loadFromStore. */
	public CertificateInfo(CertificateStore store) {
		this.store = store;
		this.selector = "*";
	}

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

	/** The serial number in hex; "" while no certificate was loaded from the store. */
	public String getSerialNumber() {
		return certificate == null ? "" : certificate.getSerialNumber().toString(16);
	}

	/** "" while no certificate was loaded from the store. */
	public String getIssuer() {
		return certificate == null ? "" : certificate.getIssuerX500Principal().getName();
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

	/** Checks that a certificate is held (a store's is, once loadFromStore picked it). */
	public void prepare() {
		if (certificate == null) {
			throw new ParseException(10201, "No certificate was loaded from the store.");
		}
	}

	public String getSelector() {
		return selector;
	}

	/** Takes the certificate of the store with this issuer (normalized) and serial number (hex). */
	public void loadFromStore(String issuer, String serialNumber) {
		for (Object alias : store.getAliases().keySet()) {
			for (CertificateInfo cert : store.getCertificateInfo((String) alias)) {
				if (CertUtils.normalizeName(cert.getIssuer()).equals(issuer)
					&& CertUtils.serialsEqual(ByteUtils.fromHex(cert.getSerialNumber()), ByteUtils.fromHex(serialNumber))) {
					certificate = cert.certificate;
					selector = "";
					return;
				}
			}
		}
		throw new ParseException(10201, "Certificate not found in the store: " + serialNumber);
	}

	/** The key identifier of the SubjectKeyIdentifier extension, or null when there is none. */
	public byte[] getSubjectKeyIdentifier() {
		byte[] ext = getX509().getExtensionValue("2.5.29.14");
		return ext == null ? null : new Asn1Reader(new Asn1Reader(ext).readContent(4)).readContent(4);
	}

	public X509Certificate getX509() {
		return certificate;
	}
}
