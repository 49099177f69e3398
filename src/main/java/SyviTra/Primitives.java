package SyviTra;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Number and byte helpers shared by the ciphers and signers.
 */
class Primitives
{
	private static final SecureRandom RANDOM = new SecureRandom();

	// DES weak and semi-weak keys, compared without their parity bits.
	private static final String[] WEAK_KEYS = { "0101010101010101", "fefefefefefefefe", "e0e0e0e0f1f1f1f1", "1f1f1f1f0e0e0e0e" };
	private static final String[] SEMI_WEAK_KEYS = {
		"01fe01fe01fe01fe", "fe01fe01fe01fe01", "1fe01fe00ef10ef1", "e01fe01ff10ef10e",
		"01e001e001f101f1", "e001e001f101f101", "1ffe1ffe0efe0efe", "fe1ffe1ffe0efe0e",
		"011f011f010e010e", "1f011f010e010e01", "e0fee0fef1fef1fe", "fee0fee0fef1fef1" };

	/**
	 * Adds the Bouncy Castle provider, when it is on the class path, after the platform's own, so
	 * that algorithms the platform lacks (RIPEMD-160, BLAKE2, SHAKE, CAST5, IDEA, Twofish, TEA,
	 * XTEA, Salsa20, ChaCha, OCB, CCM, Rijndael) can be looked up by name.
	 */
	static synchronized void registerProviders()
	{
		if (java.security.Security.getProvider("BC") == null) {
			try {
				java.security.Security.addProvider((java.security.Provider)Class.forName("org.bouncycastle.jce.provider.BouncyCastleProvider").getDeclaredConstructor().newInstance());
			}
			catch (ReflectiveOperationException e) {
				// not on the class path: only the platform's algorithms are available
			}
		}
	}

	public static byte[] randomBytes(int count)
	{
		byte[] result = new byte[count];
		RANDOM.nextBytes(result);
		return result;
	}

	public static void fillRandom(byte[] buffer, int offset, int length)
	{
		byte[] random = randomBytes(length);
		System.arraycopy(random, 0, buffer, offset, length);
	}

	/**
	 * The magnitude as big-endian bytes without a sign byte (zero gives one zero byte).
	 */
	public static byte[] toUnsignedBytes(BigInteger value)
	{
		byte[] bytes = value.toByteArray();
		if (bytes.length > 1 && bytes[0] == 0) {
			byte[] trimmed = new byte[bytes.length - 1];
			System.arraycopy(bytes, 1, trimmed, 0, trimmed.length);
			return trimmed;
		}
		return bytes;
	}

	/**
	 * A probable prime p with min <= p <= max and p mod modulus == remainder, or null when none
	 * is found in a bounded number of random tries.
	 */
	public static BigInteger generatePrime(BigInteger min, BigInteger max, BigInteger remainder, BigInteger modulus, SecureRandom random)
	{
		BigInteger span = max.subtract(min);
		int tries = 8 * max.bitLength();
		for (int i = 0; i < tries; i++) {
			BigInteger candidate = new BigInteger(span.bitLength(), random);
			if (candidate.compareTo(span) > 0) {
				continue;
			}
			candidate = candidate.add(min);
			candidate = candidate.subtract(candidate.mod(modulus)).add(remainder);
			if (candidate.compareTo(min) < 0) {
				candidate = candidate.add(modulus);
			}
			if (candidate.compareTo(max) <= 0 && candidate.isProbablePrime(64)) {
				return candidate;
			}
		}
		return null;
	}

	/**
	 * DER SEQUENCE of the two unsigned integers r and s.
	 */
	public static byte[] encodeDerSignature(byte[] r, byte[] s)
	{
		byte[] ri = derInteger(r);
		byte[] si = derInteger(s);
		byte[] body = new byte[ri.length + si.length];
		System.arraycopy(ri, 0, body, 0, ri.length);
		System.arraycopy(si, 0, body, ri.length, si.length);
		return derTagged(0x30, body);
	}

	private static byte[] derInteger(byte[] unsigned)
	{
		return derTagged(0x02, new BigInteger(1, unsigned).toByteArray());
	}

	static byte[] derTagged(int tag, byte[] content)
	{
		byte[] length = content.length < 128 ? new byte[] { (byte)content.length } : toUnsignedBytes(BigInteger.valueOf(content.length));
		int head = content.length < 128 ? 1 : 2;
		byte[] result = new byte[head + length.length + content.length];
		result[0] = (byte)tag;
		if (head == 2) {
			result[1] = (byte)(0x80 | length.length);
		}
		System.arraycopy(length, 0, result, head, length.length);
		System.arraycopy(content, 0, result, head + length.length, content.length);
		return result;
	}

	public static boolean isWeak(byte[] key, int offset)
	{
		return matchesAny(key, offset, WEAK_KEYS);
	}

	public static boolean isSemiWeak(byte[] key, int offset)
	{
		return matchesAny(key, offset, SEMI_WEAK_KEYS);
	}

	private static boolean matchesAny(byte[] key, int offset, String[] keys)
	{
		for (String hex : keys) {
			boolean same = true;
			for (int i = 0; i < 8 && same; i++) {
				same = (key[offset + i] & 0xFE) == (Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16) & 0xFE);
			}
			if (same) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether every bound value's slot holds the given precision; no values always do.
	 */
	public static boolean hasCapacity(BindValue[] values, int precision)
	{
		if (values != null) {
			for (BindValue value : values) {
				if (value != null && value.getCapacity() < precision) {
					return false;
				}
			}
		}
		return true;
	}

	public static void resetAll(BindValue[] values)
	{
		if (values != null) {
			for (BindValue value : values) {
				if (value != null) {
					value.reset();
				}
			}
		}
	}

	/** A digest engine for a hash name ("sha1", "sha-256", "md5", ...). */
	public static DigestEngine createDigest(String hashName) throws CipherException
	{
		return new DigestEngine(hashName);
	}

	/** The value of a finished digest engine. */
	public static byte[] digestOf(DigestEngine engine)
	{
		return engine.getHash();
	}

	/** The number as the shortest big-endian two's complement bytes, as S-expressions keep MPIs (a leading zero when the top bit is set). */
	public static byte[] normalize(byte[] value)
	{
		return new BigInteger(1, value).toByteArray();
	}
}
