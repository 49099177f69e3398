package SyviTra;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

/**
 * OpenPGP helpers: hashes by their OpenPGP ids (RFC 9580 9.5), random and passphrase bytes, hex
 * text and error messages by code.
 */
class CryptoUtil
{
	private static final String[] HASHES = { null, "MD5", "SHA-1", "RIPEMD160", null, null, null, null, "SHA-256", "SHA-384",
		"SHA-512", "SHA-224", "SHA3-256", null, "SHA3-512" };

	public static String errorMessage(int code)
	{
		switch (code) {
		case 105: return "Invalid or truncated data.";
		default: return "OpenPGP error " + code + ".";
		}
	}

	/** The hash's name, e.g. "SHA256" for id 8; "Unknown(n)" for an id not defined. */
	public static String hashName(int id)
	{
		return id >= 0 && id < HASHES.length && HASHES[id] != null ? HASHES[id].replace("-", "") : "Unknown(" + id + ")";
	}

	/** The public-key algorithm's name (RFC 9580 9.1), e.g. "RSA" for 1. */
	public static String algorithmName(int id)
	{
		switch (id) {
		case 1: return "RSA";
		case 2: return "RSA Encrypt-Only";
		case 3: return "RSA Sign-Only";
		case 16: return "ElGamal";
		case 17: return "DSA";
		case 18: return "ECDH";
		case 19: return "ECDSA";
		case 22: return "EdDSA";
		case 25: return "X25519";
		case 26: return "X448";
		case 27: return "Ed25519";
		case 28: return "Ed448";
		default: return "Unknown(" + id + ")";
		}
	}

	public static Digest2 createDigest(int id) throws CipherException
	{
		try {
			if (id >= 0 && id < HASHES.length && HASHES[id] != null) {
				Primitives.registerProviders();
				return new Digest2(HASHES[id]);
			}
		}
		catch (NoSuchAlgorithmException e) {
			// not served by the platform
		}
		throw new CipherException("Unsupported hash algorithm: " + id + ".");
	}

	public static void update(Digest2 digest, byte[] data, int length)
	{
		digest.update(data, 0, length);
	}

	public static void updateRange(Digest2 digest, byte[] data, int offset, int length)
	{
		digest.update(data, offset, length);
	}

	/** Hashes the last length bytes of data; appendDigest then gives the value. */
	public static void finish(Digest2 digest, byte[] data, int length)
	{
		digest.update(data, 0, length);
	}

	public static void appendDigest(Digest2 digest, GrowableBuffer out)
	{
		byte[] value = digest.digest();
		out.append(value, value.length);
	}

	public static void appendRandom(GrowableBuffer out, int count)
	{
		out.append(Primitives.randomBytes(count), count);
	}

	/** The passphrase as UTF-8. */
	public static void appendPassphrase(GrowableBuffer out, String passphrase)
	{
		byte[] bytes = passphrase.getBytes(StandardCharsets.UTF_8);
		out.append(bytes, bytes.length);
	}

	public static void appendHex(byte[] data, int length, GrowableBuffer out)
	{
		out.append(ByteUtils.toHexString(ByteUtils.copy(data, 0, length)).toUpperCase());
	}
}
