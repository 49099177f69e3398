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

	/** The name of a signature (or signing key) algorithm OID; the OID itself when unknown. */
	public static String signatureAlgorithmName(String oid) {
		for (String[] s : SIGNATURES) {
			if (s[0].equals(oid)) {
				return s[1];
			}
		}
		switch (oid) {
			case "1.2.840.113549.1.1.1": return "RSA";
			case "1.2.840.113549.1.1.10": return "RSASSA-PSS";
			case "1.2.840.10045.2.1": return "ECDSA";
			default: return oid;
		}
	}

	/** " (name)" of an algorithm OID for a log line, or "" when it has no known name. */
	public static String describe(String oid) {
		String name = signatureAlgorithmName(oid);
		return name.equals(oid) ? "" : " (" + name + ")";
	}

	/** A distinguished name in its canonical form, for comparing; text that is no name stays as it is. */
	public static String normalizeName(String name) {
		try {
			return new X500Principal(name).getName(X500Principal.CANONICAL);
		} catch (IllegalArgumentException e) {
			return name;
		}
	}

	/** Whether two serial numbers (unsigned big-endian bytes) are the same number. */
	public static boolean serialsEqual(byte[] a, byte[] b) {
		return new java.math.BigInteger(1, a).equals(new java.math.BigInteger(1, b));
	}
}
