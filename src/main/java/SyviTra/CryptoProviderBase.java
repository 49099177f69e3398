package SyviTra;

import java.util.Arrays;
import java.util.List;

/**
 * Base of the crypto providers: each creates algorithm implementations by name for five families
 * and lists the names it accepts. The lists here are those the Java platform serves.
 */
abstract class CryptoProviderBase
{
	private final List<String> asymmetricAlgorithms = Arrays.asList("rsa", "dsa", "dh", "ec");
	private final List<String> hashAlgorithms = Arrays.asList("md2", "md5", "sha1", "sha-1", "sha224", "sha-224",
		"sha256", "sha-256", "sha384", "sha-384", "sha512", "sha-512", "sha-512/224", "sha-512/256",
		"sha3-224", "sha3-256", "sha3-384", "sha3-512");
	private final List<String> keyedHashAlgorithms = Arrays.asList("hmacmd5", "hmacsha1", "hmacsha224", "hmacsha256",
		"hmacsha384", "hmacsha512");
	private final List<String> symmetricAlgorithms = Arrays.asList("aes", "des", "3des", "tripledes", "blowfish", "rc2");

	public abstract String getName();

	public abstract AsymmetricCipher createAsymmetricCipher(String name) throws CipherException;

	public abstract HashAlgorithm createHash(String name) throws CipherException;

	public abstract KeyedHashAlgorithm createKeyedHash(String name) throws CipherException;

	public abstract SymmetricCipher createSymmetric(String name) throws CipherException;

	public abstract RandomSource createRandom(String name) throws CipherException;

	public List getAsymmetricAlgorithms()
	{
		return asymmetricAlgorithms;
	}

	public List getHashAlgorithms()
	{
		return hashAlgorithms;
	}

	public List getKeyedHashAlgorithms()
	{
		return keyedHashAlgorithms;
	}

	public List getSymmetricAlgorithms()
	{
		return symmetricAlgorithms;
	}
}
