package SyviTra;

import java.security.GeneralSecurityException;
import java.security.Signature;

/**
 * Signs data with the private key that goes with a certificate; the JDK's Signature does the work.
 */
class Signer {
	/** Signs with hash ("SHA1", "SHA256", ...) and the key's algorithm, e.g. SHA1withRSA. */
	public static byte[] sign(CertificateInfo signer, byte[] data, String hash) throws GeneralSecurityException {
		String keyAlg = signer.privateKey.getAlgorithm();
		Signature s = Signature.getInstance(hash.replace("-", "") + "with" + (keyAlg.equals("EC") ? "ECDSA" : keyAlg));
		s.initSign(signer.privateKey);
		s.update(data);
		return s.sign();
	}
}
