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

	public static PlatformDigest createDigest(int id) throws CipherException
	{
		try {
			if (id >= 0 && id < HASHES.length && HASHES[id] != null) {
				Primitives.registerProviders();
				return new PlatformDigest(HASHES[id]);
			}
		}
		catch (NoSuchAlgorithmException e) {
			// not served by the platform
		}
		throw new CipherException("Unsupported hash algorithm: " + id + ".");
	}

	public static void update(PlatformDigest digest, byte[] data, int length)
	{
		digest.update(data, 0, length);
	}

	public static void updateRange(PlatformDigest digest, byte[] data, int offset, int length)
	{
		digest.update(data, offset, length);
	}

	/** Hashes the last length bytes of data; appendDigest then gives the value. */
	public static void finish(PlatformDigest digest, byte[] data, int length)
	{
		digest.update(data, 0, length);
	}

	public static void appendDigest(PlatformDigest digest, GrowableBuffer out)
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

	/** The current time in milliseconds since 1970. */
	public static long now()
	{
		return System.currentTimeMillis();
	}

	public static boolean isEmpty(String value)
	{
		return value == null || value.isEmpty();
	}

	/** Appends the bytes of hex text (spaces are ignored). */
	public static void fromHex(String hex, GrowableBuffer out)
	{
		out.append(java.util.HexFormat.of().parseHex(hex.replace(" ", "")));
	}

	/** Puts a space between groups of size characters. */
	public static void groupDigits(GrowableBuffer text, int size)
	{
		StringBuilder grouped = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			if (i > 0 && i % size == 0)
				grouped.append(' ');
			grouped.append(text.charAt(i));
		}
		text.setText(grouped.toString());
	}

	/** The v4 fingerprint in hex of a public key packet body. */
	public static String fingerprintText(byte[] publicKeyBody)
	{
		GrowableBuffer data = new GrowableBuffer(), hex = new GrowableBuffer();
		data.append((byte)0x99);
		data.append((byte)(publicKeyBody.length >> 8));
		data.append((byte)publicKeyBody.length);
		data.append(publicKeyBody);
		byte[] fingerprint = PlatformDigest.digest("SHA1", data.getBytes());
		appendHex(fingerprint, fingerprint.length, hex);
		return hex.getText();
	}

	/** Appends when a key expires (seconds after its creation in milliseconds), or "Never". */
	public static void formatExpiration(int seconds, long creationTime, GrowableBuffer out)
	{
		if (seconds == 0)
			out.append("Never");
		else
			formatDate(creationTime / 1000 + (seconds & 0xFFFFFFFFL), "dd-MMM-yyyy HH:mm:ss", out);
	}

	/** Curves by id: name, OID bytes (RFC 6637 11, RFC 9580 9.2) and bits. */
	private static final Object[][] CURVES = { { "NIST P-256", "2A8648CE3D030107", 256 }, { "NIST P-384", "2B81040022", 384 },
		{ "NIST P-521", "2B81040023", 521 }, { "Ed25519", "2B06010401DA470F01", 255 }, { "Curve25519", "2B060104019755010501", 255 } };

	public static byte[] curveOid(int id)
	{
		if (id < 0 || id >= CURVES.length)
			throw new ParseException(109, "Unsupported curve: " + id);
		return java.util.HexFormat.of().parseHex((String)CURVES[id][1]);
	}

	/** The bits of the curve a v4 EC public key packet body names. */
	public static int curveBits(byte[] publicKeyBody)
	{
		String oid = java.util.HexFormat.of().withUpperCase().formatHex(publicKeyBody, 7, 7 + (publicKeyBody[6] & 0xff));
		for (Object[] curve : CURVES)
			if (curve[1].equals(oid))
				return (Integer)curve[2];
		return 0;
	}

	/** The id of a curve by name; the case is ignored. */
	public static int curveId(byte subkeyType, byte primaryType, String fingerprint, String algorithm, String curveName, int capabilities)
	{
		for (int id = 0; id < CURVES.length; id++)
			if (((String)CURVES[id][0]).equalsIgnoreCase(curveName))
				return id;
		throw new ParseException(109, "Unsupported curve: " + curveName);
	}

	/** The public-key algorithm id of a name as algorithmName gives it; the case is ignored. */
	public static byte algorithmId(String name)
	{
		for (int id = 1; id <= 28; id++)
			if (algorithmName(id).equalsIgnoreCase(name))
				return (byte)id;
		throw new ParseException(109, "Unsupported public key algorithm: " + name);
	}

	/**
	 * The subkey algorithm: the named one, or for an empty name the primary key's, where DSA gets
	 * ElGamal and an EC signing key ECDH for encryption flags (4, 8).
	 */
	public static byte subkeyAlgorithm(byte primaryType, String algorithm, int capabilities)
	{
		if (!isEmpty(algorithm))
			return algorithmId(algorithm);
		boolean encrypt = (capabilities & 0x0C) != 0;
		if (primaryType == 17)
			return encrypt ? 16 : primaryType;
		if (primaryType == 19 || primaryType == 22)
			return encrypt ? 18 : primaryType;
		return primaryType;
	}

	public static String defaultCiphers()
	{
		return "AES256, AES192, AES128, 3DES";
	}

	public static String defaultHashes()
	{
		return "SHA512, SHA384, SHA256, SHA224, SHA1";
	}

	public static String defaultCompression()
	{
		return "ZLIB, BZip2, ZIP, Uncompressed";
	}

	public static int daysToSeconds(int days)
	{
		return days * 86400;
	}

	/** Whole days, rounded up. */
	public static int secondsToDays(int seconds)
	{
		return (int)(((seconds & 0xFFFFFFFFL) + 86399) / 86400);
	}

	/** The generation parameter: the curve id for EC algorithms, else the bits. */
	public static int keyParams(byte algorithm, int bits, int curveId)
	{
		return algorithm == 18 || algorithm == 19 || algorithm == 22 ? curveId : bits;
	}

	/**
	 * Whether a key of the algorithm and key flags (-1 for none) may encrypt (flags 4 or 8) and
	 * sign (flag 2) as asked.
	 */
	public static boolean isUsable(int algorithm, int flags, boolean forEncryption, boolean forSigning)
	{
		boolean encrypts = algorithm == 1 || algorithm == 2 || algorithm == 16 || algorithm == 18 || algorithm == 25 || algorithm == 26;
		boolean signs = algorithm == 1 || algorithm == 3 || algorithm == 17 || algorithm == 19 || algorithm == 22 || algorithm == 27 || algorithm == 28;
		if (forEncryption && !(encrypts && (flags == -1 || (flags & 0x0C) != 0)))
			return false;
		return !forSigning || signs && (flags == -1 || (flags & 0x02) != 0);
	}

	/** The public-key algorithms FIPS 186 approves: RSA, DSA, ECDSA. */
	public static int[] fipsAlgorithms()
	{
		return new int[] { 1, 2, 3, 17, 19 };
	}

	public static boolean isFipsAllowed(int[] allowed, int algorithm)
	{
		for (int id : allowed)
			if (id == algorithm)
				return true;
		return false;
	}

	public static boolean isFipsApproved(byte algorithm)
	{
		return isFipsAllowed(fipsAlgorithms(), algorithm);
	}

	public static boolean fileExists(String fileName)
	{
		return java.nio.file.Files.exists(java.nio.file.Path.of(fileName));
	}
}
