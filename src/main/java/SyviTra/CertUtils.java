package SyviTra;

import java.security.GeneralSecurityException;
import java.security.Signature;
import javax.security.auth.x500.X500Principal;

/**
 * Certificate helpers: name comparison and signature checks through the JDK.
 */
class CertUtils {
	private static final String[][] SIGNATURES = {
		{ "1.2.840.113549.1.1.5", "SHA1withRSA" },
		{ "1.2.840.113549.1.1.11", "SHA256withRSA" },
		{ "1.2.840.113549.1.1.12", "SHA384withRSA" },
		{ "1.2.840.113549.1.1.13", "SHA512withRSA" },
		{ "1.2.840.10045.4.1", "SHA1withECDSA" },
		{ "1.2.840.10045.4.3.2", "SHA256withECDSA" },
		{ "1.2.840.10045.4.3.3", "SHA384withECDSA" },
		{ "1.2.840.10045.4.3.4", "SHA512withECDSA" },
	};

	/** Compares two distinguished names in their canonical form; text that is no name is compared as it is. */
	public static boolean namesEqual(String a, String b) {
		try {
			return new X500Principal(a).equals(new X500Principal(b));
		} catch (IllegalArgumentException e) {
			return a.equalsIgnoreCase(b);
		}
	}

	public static boolean verifySignature(CertificateInfo cert, Sequence algorithm, byte[] data, byte[] signature)
		throws GeneralSecurityException {
		for (String[] s : SIGNATURES) {
			if (s[0].equals(algorithm.oid)) {
				Signature v = Signature.getInstance(s[1]);
				v.initVerify(cert.getX509().getPublicKey());
				v.update(data);
				return v.verify(signature);
			}
		}
		throw new ParseException(280, "Unsupported signature algorithm: " + algorithm.oid);
	}
}
