package SyviTra;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Random;

/**
 * PKCE (RFC 7636) code verifiers and challenges.
 */
public final class PkceUtils {
	private PkceUtils() {
	}

	/**
	 * A 43-character base64url verifier from 32 random bytes; repeatable when recording or replaying
	 * HTTP test files, so the recorded challenge matches.
	 */
	public static String createVerifier(boolean repeatable) {
		byte[] bytes = new byte[32];
		(repeatable ? new Random(0) : new SecureRandom()).nextBytes(bytes);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	/** Method 1 is S256: base64url of the verifier's SHA-256; otherwise the plain verifier. */
	public static String createChallenge(TokenRequest request) throws ConfigException {
		if (request.getChallengeMethod() != 1) {
			return request.getCodeVerifier();
		}
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(request.getCodeVerifier().getBytes(StandardCharsets.US_ASCII));
			return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
		} catch (NoSuchAlgorithmException e) {
			throw new ConfigException("PKCE", e.getMessage(), e);
		}
	}
}
