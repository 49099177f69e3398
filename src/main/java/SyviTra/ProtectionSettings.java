package SyviTra;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Whether protected files are encoded, and the AES keys of the low and high levels, each the
 * SHA-256 of its secret.
 */
public class ProtectionSettings {
	public final boolean enabled;
	public final SecretKeySpec lowKey;
	public final SecretKeySpec highKey;

	public ProtectionSettings(boolean enabled, String lowSecret, String highSecret) throws ConfigException {
		this.enabled = enabled;
		this.lowKey = deriveKey(lowSecret);
		this.highKey = deriveKey(highSecret);
	}

	private static SecretKeySpec deriveKey(String secret) throws ConfigException {
		try {
			return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8)), "AES");
		} catch (NoSuchAlgorithmException e) {
			throw new ConfigException("Protection", e.getMessage(), e);
		}
	}
}
