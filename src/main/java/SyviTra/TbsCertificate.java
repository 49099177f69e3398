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
	/** The version number (1 to 3). */
	public int version;
	public Asn1Time notBefore = new Asn1Time();
	public Asn1Time notAfter = new Asn1Time();
	/** The subjectUniqueID BIT STRING octets and the extensions [3] content octets, null when left out. */
	public byte[] subjectUniqueId;
	public byte[] extensions;

	/** SubjectPublicKeyInfo: publicKey holds the bits of its BIT STRING. */
	static class KeyInfo {
		public byte[] publicKey = Constants.EMPTY_BYTES;
		/** The OID of the key's algorithm. */
		public String algorithm = "";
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
		version = c.getVersion();
		notBefore.time = c.getNotBefore().toInstant().atZone(java.time.ZoneOffset.UTC);
		notAfter.time = c.getNotAfter().toInstant().atZone(java.time.ZoneOffset.UTC);
		try {
			Asn1Reader tbs = new Asn1Reader(c.getTBSCertificate());
			tbs.beginSequence();
			while (tbs.hasMore()) {
				int tag = tbs.peekTag();
				byte[] content = tbs.readBytes();
				if (tag == 0x82) {
					subjectUniqueId = content;
				} else if (tag == 0xA3) {
					extensions = content;
				}
			}
		} catch (java.security.cert.CertificateEncodingException e) {
			throw new ParseException(e, "Invalid certificate");
		}
		Asn1Reader spki = new Asn1Reader(c.getPublicKey().getEncoded());
		spki.beginSequence();
		spki.beginSequence(); // AlgorithmIdentifier
		subjectPublicKeyInfo.algorithm = spki.readObjectId();
		spki.endSequence();
		subjectPublicKeyInfo.publicKey = spki.readBitString();
	}
}
