package SyviTra;

import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Passes content through while hashing it with the named hash ("sha256", "SHA-1", ...), which must
 * be the signer's hash algorithm; the JDK's DigestInputStream does the work.
 */
class DigestingStream extends DigestInputStream {
	public DigestingStream(InputStream in, String hashName) throws NoSuchAlgorithmException {
		super(in, MessageDigest.getInstance(HashOids.jcaName(hashName)));
	}

	/** The hash of all content read so far. */
	public byte[] getDigest() {
		return getMessageDigest().digest();
	}
}
