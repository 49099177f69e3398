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

	/** OpenPGP symmetric algorithm ids (RFC 9580 9.3) by index: name, platform name, key bits, block bits. */
	private static final Object[][] CIPHERS = { null, { "IDEA", "IDEA", 128, 64 }, { "3DES", "DESede", 192, 64 }, { "CAST5", "CAST5", 128, 64 },
		{ "BLOWFISH", "Blowfish", 128, 64 }, null, null, { "AES128", "AES", 128, 128 }, { "AES192", "AES", 192, 128 }, { "AES256", "AES", 256, 128 },
		{ "TWOFISH", "Twofish", 256, 128 }, { "CAMELLIA128", "Camellia", 128, 128 }, { "CAMELLIA192", "Camellia", 192, 128 },
		{ "CAMELLIA256", "Camellia", 256, 128 } };

	private static Object[] cipher(int id)
	{
		if (id < 0 || id >= CIPHERS.length || CIPHERS[id] == null) {
			throw new ParseException(112, "Unsupported symmetric algorithm: " + id + ".");
		}
		return CIPHERS[id];
	}

	public static String cipherName(int id)
	{
		return (String) cipher(id)[0];
	}

	/** The id of a symmetric algorithm name ("AES128", "CAST5", ...); the case is ignored. */
	public static byte cipherId(String name)
	{
		for (int id = 0; id < CIPHERS.length; id++) {
			if (CIPHERS[id] != null && ((String) CIPHERS[id][0]).equalsIgnoreCase(name)) {
				return (byte) id;
			}
		}
		throw new ParseException(112, "Unsupported symmetric algorithm: " + name + ".");
	}

	public static int keySizeBits(int id)
	{
		return (Integer) cipher(id)[2];
	}

	public static int blockSizeBits(int id)
	{
		return (Integer) cipher(id)[3];
	}

	/** The id of a hash name as hashName gives it ("SHA1", "SHA256", ...); the case is ignored. */
	public static byte hashId(String name)
	{
		for (int id = 0; id < HASHES.length; id++) {
			if (HASHES[id] != null && hashName(id).equalsIgnoreCase(name)) {
				return (byte) id;
			}
		}
		throw new ParseException(112, "Unsupported hash algorithm: " + name + ".");
	}

	/**
	 * A transform of the OpenPGP symmetric algorithm, decrypting or encrypting, in the mode and
	 * padding numbered as in SymmetricCipher.
	 */
	public static CipherTransform createCipher(int id, byte[] key, byte[] iv, boolean decrypt, int mode, int padding) throws CipherException
	{
		return new CipherTransform((String) cipher(id)[1], key, iv, mode, padding, blockSizeBits(id), !decrypt);
	}

	/** The OpenPGP two-octet checksum (the sum of the bytes modulo 65536, big-endian). */
	public static void checksum(byte[] data, int length, GrowableBuffer out)
	{
		int sum = 0;
		for (int i = 0; i < length; i++) {
			sum += data[i] & 0xff;
		}
		out.append((byte) (sum >> 8));
		out.append((byte) sum);
	}

	/** Whether the platform's first security provider is a FIPS one, which refuses the algorithms FIPS does not allow. */
	public static boolean isFipsRestricted()
	{
		return java.security.Security.getProviders()[0].getName().toUpperCase().contains("FIPS");
	}

	public static void readFile(String fileName, GrowableBuffer out)
	{
		try {
			out.setBytes(java.nio.file.Files.readAllBytes(java.nio.file.Path.of(fileName)));
		}
		catch (java.io.IOException e) {
			throw new ParseException(e, 148, "Cannot read file " + fileName + ": " + e.getMessage());
		}
	}

	public static String formatError(int code, String detail)
	{
		return errorMessage(code) + " " + detail;
	}

	/** The current time in seconds since 1970, as OpenPGP keeps times. */
	public static long currentTime()
	{
		return System.currentTimeMillis() / 1000;
	}

	/** Appends the time (seconds since 1970) in the pattern, in UTC. */
	public static void formatDate(long seconds, String pattern, GrowableBuffer out)
	{
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(pattern);
		format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		out.append(format.format(new java.util.Date(seconds * 1000)));
	}
}
