package SyviTra;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import javax.security.auth.x500.X500Principal;

/**
 * The fields of a certificate's TBSCertificate that OCSP uses, taken from the JDK's parse.
 */
class TbsCertificate {
	public X500Principal subject;
	public X500Principal issuer;
	public BigInteger serialNumber;
	/** The issuerUniqueID bits, one bit a byte's bit, or null when the certificate has none. */
	public byte[] issuerUniqueId;
	public KeyInfo subjectPublicKeyInfo = new KeyInfo();

	/** SubjectPublicKeyInfo: publicKey holds the bits of its BIT STRING. */
	static class KeyInfo {
		public byte[] publicKey = Constants.EMPTY_BYTES;
	}

	public TbsCertificate(CertificateInfo cert) {
		X509Certificate c = cert.getX509();
		subject = c.getSubjectX500Principal();
		issuer = c.getIssuerX500Principal();
		serialNumber = c.getSerialNumber();
		boolean[] uid = c.getIssuerUniqueID();
		if (uid != null) {
			issuerUniqueId = new byte[(uid.length + 7) / 8];
			for (int i = 0; i < uid.length; i++) {
				if (uid[i]) {
					issuerUniqueId[i / 8] |= (byte) (0x80 >>> (i % 8));
				}
			}
		}
		Asn1Reader spki = new Asn1Reader(c.getPublicKey().getEncoded());
		spki.beginSequence();
		spki.readElement(); // AlgorithmIdentifier
		subjectPublicKeyInfo.publicKey = spki.readBitString();
	}
}
