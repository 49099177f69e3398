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

	/**
	 * Verifies the chain from cert through the Base64 certificates of chain (one a line) up to a
	 * trusted root: the self-signed certificates of chain, else those of the key store file
	 * trustStore (opened with password) or, when that is empty, the JDK's. Revocation is not
	 * checked; flags are reserved. Returns 0, or 1 with the reason in errors[0].
	 */
	public static int verifyChain(CertificateInfo cert, String chain, String trustStore, String password, int flags,
		String[] warnings, String[] errors) {
		try {
			java.util.List<java.security.cert.X509Certificate> path = new java.util.ArrayList<>();
			java.util.Set<java.security.cert.TrustAnchor> anchors = new java.util.HashSet<>();
			path.add(cert.getX509());
			for (String line : chain.split("\r?\n")) {
				if (!line.isBlank()) {
					java.security.cert.X509Certificate c = new CertificateInfo(java.util.Base64.getMimeDecoder().decode(line)).getX509();
					if (c.getSubjectX500Principal().equals(c.getIssuerX500Principal())) {
						anchors.add(new java.security.cert.TrustAnchor(c, null));
					} else {
						path.add(c);
					}
				}
			}
			if (anchors.isEmpty()) {
				java.security.KeyStore store = java.security.KeyStore.getInstance(java.security.KeyStore.getDefaultType());
				String file = trustStore.isEmpty() ? System.getProperty("java.home") + "/lib/security/cacerts" : trustStore;
				try (java.io.InputStream in = new java.io.FileInputStream(file)) {
					store.load(in, password.isEmpty() ? null : password.toCharArray());
				}
				for (String alias : java.util.Collections.list(store.aliases())) {
					if (store.isCertificateEntry(alias)) {
						anchors.add(new java.security.cert.TrustAnchor((java.security.cert.X509Certificate) store.getCertificate(alias), null));
					}
				}
			}
			java.security.cert.PKIXParameters params = new java.security.cert.PKIXParameters(anchors);
			params.setRevocationEnabled(false);
			java.security.cert.CertPathValidator.getInstance("PKIX").validate(
				java.security.cert.CertificateFactory.getInstance("X.509").generateCertPath(path), params);
			return 0;
		} catch (Exception e) {
			errors[0] = "Certificate chain is not valid: " + e.getMessage();
			return 1;
		}
	}
}
