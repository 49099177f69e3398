package SyviTra;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests by name; the JDK's MessageDigest does the work.
 */
class PlatformDigest {
	private final MessageDigest engine;

	/** A running hash of the platform algorithm (e.g. "SHA-256"). */
	PlatformDigest(String jcaName) throws NoSuchAlgorithmException {
		engine = MessageDigest.getInstance(jcaName);
	}

	public void update(byte[] data, int offset, int length) {
		engine.update(data, offset, length);
	}

	/** The value of everything hashed since the last digest; the hash starts over. */
	public byte[] digest() {
		return engine.digest();
	}

	/**
	 * Argon2 (RFC 9106; type 0 d, 1 i, 2 id, version 0x13) of the password and salt, memory in KiB.
	 * Bouncy Castle's generator, loaded at run time, does the work.
	 */
	public static byte[] argon2(int type, byte[] password, byte[] salt, int iterations, int memoryKiB, int parallelism, int length) throws CipherException {
		try {
			Class<?> b = Class.forName("org.bouncycastle.crypto.params.Argon2Parameters$Builder");
			Object builder = b.getConstructor(int.class).newInstance(type);
			b.getMethod("withVersion", int.class).invoke(builder, 0x13);
			b.getMethod("withSalt", byte[].class).invoke(builder, (Object)salt);
			b.getMethod("withIterations", int.class).invoke(builder, iterations);
			b.getMethod("withMemoryAsKB", int.class).invoke(builder, memoryKiB);
			b.getMethod("withParallelism", int.class).invoke(builder, parallelism);
			Object params = b.getMethod("build").invoke(builder);
			Class<?> g = Class.forName("org.bouncycastle.crypto.generators.Argon2BytesGenerator");
			Object generator = g.getConstructor().newInstance();
			g.getMethod("init", params.getClass()).invoke(generator, params);
			byte[] out = new byte[length];
			g.getMethod("generateBytes", byte[].class, byte[].class).invoke(generator, password, out);
			return out;
		}
		catch (ReflectiveOperationException e) {
			throw new CipherException("Argon2 is not available: " + (e.getCause() != null ? e.getCause() : e));
		}
	}

	/** Hashes data with the named algorithm ("SHA1", "sha256", "SHA-384", ...). */
	public static byte[] hash(String algorithm, byte[] data) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance(HashOids.jcaName(algorithm)).digest(data);
	}

	/** Hashes data with the named algorithm; an unknown name is a ParseException. */
	public static byte[] digest(String algorithm, byte[] data) {
		try {
			return hash(algorithm, data);
		}
		catch (NoSuchAlgorithmException e) {
			throw new ParseException(202, "Unsupported hash algorithm: " + algorithm);
		}
	}
}
