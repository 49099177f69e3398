package SyviTra;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests by name; the JDK's MessageDigest does the work.
 */
class Digest2 {
	/** Hashes data with the named algorithm ("SHA1", "sha256", "SHA-384", ...). */
	public static byte[] hash(String algorithm, byte[] data) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance(HashOids.jcaName(algorithm)).digest(data);
	}
}
