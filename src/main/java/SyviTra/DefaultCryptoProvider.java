/*
 * Maps algorithm names to new implementation objects for five families: asymmetric, hash, keyed
 * hash, random and symmetric. Each create method lowercases the name and compares it against fixed
 * spellings and aliases, top to bottom. It returns a fresh instance on the first match and
 * otherwise throws CipherException naming the input. The lists built in the constructor are only
 * returned by the getters; no create method reads them, so each accepts its own set of spellings.
 */
package SyviTra;

import java.util.List;
import java.util.Vector;

class DefaultCryptoProvider extends CryptoProvider
{

	/**
	 * Each getter returns the field itself, so changes a caller makes are seen by every later
	 * getter call on this provider.
	 */
	private List asymmetricNames = new Vector();
	private List hashNames = new Vector();
	private List macNames = new Vector();
	private List randomNames = new Vector();
	private List symmetricNames = new Vector();

	/**
	 * The lists are filled here in the order shown and are not changed by this class afterwards.
	 */
	public DefaultCryptoProvider()
	{
		// createAsymmetric also accepts ecc, ecdh and ecies, which this list does not name.
		asymmetricNames.add("rsa");
		asymmetricNames.add("dsa");
		asymmetricNames.add("elgamal");
		asymmetricNames.add("ecdsa");
		asymmetricNames.add("eddsa");

		hashNames.add("sha1");
		hashNames.add("sha256");
		hashNames.add("sha-256");
		hashNames.add("sha384");
		hashNames.add("sha-384");
		hashNames.add("sha512");
		hashNames.add("sha-512");
		hashNames.add("sha224");
		hashNames.add("sha-224");
		hashNames.add("md2");
		hashNames.add("md4");
		hashNames.add("md5");
		hashNames.add("md5sha1");

		macNames.add("hmacsha1");
		macNames.add("hmacsha256");
		macNames.add("hmacmd5");
		macNames.add("hmacsha224");
		macNames.add("hmacsha384");
		macNames.add("hmacsha512");
		macNames.add("hmacripemd160");
		macNames.add("umac");

		randomNames.add("rng");
		randomNames.add("rc4");
		randomNames.add("hash_drbg");

		symmetricNames.add("aes");
		symmetricNames.add("aesgcm");
		symmetricNames.add("3des");
		symmetricNames.add("tripledes");
		symmetricNames.add("des");
		symmetricNames.add("cast5");
		symmetricNames.add("cast128");
		symmetricNames.add("blowfish");
		symmetricNames.add("arcfour");
		symmetricNames.add("chacha20-poly1305");
		symmetricNames.add("aes-ccm");

	}

	@Override
	public String getName()
	{
		return "Acme Default Crypto Provider";
	}

	@Override
	public List getAsymmetricAlgorithms()
	{
		return asymmetricNames;
	}

	public List getHashNames()
	{
		return hashNames;
	}

	public List getMacNames()
	{
		return macNames;
	}

	public List getSymmetricNames()
	{
		return symmetricNames;
	}

	@Override
	public AsymmetricCipher createAsymmetricCipher(String algorithmName) throws CipherException
	{
		// A null name throws NullPointerException here, before any comparison.
		String canonicalizedAlgorithm = algorithmName.toLowerCase();
		if (canonicalizedAlgorithm.equals("rsa"))
		{
			return new RsaCipher();
		}
		if (canonicalizedAlgorithm.equals("dsa"))
		{
			return new DsaSigner();
		}
		if (canonicalizedAlgorithm.equals("elgamal"))
		{
			return new ElGamalCipher();
		}
		// These five names, ecc through eddsa, share one branch, so the returned type does not
		// tell them apart.
		if (canonicalizedAlgorithm.equals("ecc")
			|| canonicalizedAlgorithm.equals("ecdsa")
			|| canonicalizedAlgorithm.equals("ecdh")
			|| canonicalizedAlgorithm.equals("ecies")
			|| canonicalizedAlgorithm.equals("eddsa"))
		{
			return new EccCipher();
		}
		// The message quotes the caller's original spelling, not the lowercased form.
		throw new CipherException("Could not create asymmetric algorithm: \"" + algorithmName + "\" not supported.");
	}

	@Override
	public HashAlgorithm createHash(String algorithmName) throws CipherException
	{
		// Hyphens are kept, so both spellings are matched explicitly; for example, SHA-256
		// lowercases to sha-256 and reaches the same branch as sha256.
		String canonicalizedAlgorithm = algorithmName.toLowerCase();
		if (canonicalizedAlgorithm.equals("sha1") || canonicalizedAlgorithm.equals("sha-1"))
		{
			return new Sha1Hash();
		}
		if (canonicalizedAlgorithm.equals("md2"))
		{
			return new Md2Hash();
		}
		if (canonicalizedAlgorithm.equals("md4"))
		{
			return new MD4Digest();
		}
		if (canonicalizedAlgorithm.equals("md5"))
		{
			return new Md5Hash();
		}
		if (canonicalizedAlgorithm.equals("md5sha1"))
		{
			return new Md5Sha1Hash();
		}
		if (canonicalizedAlgorithm.equals("sha224") || canonicalizedAlgorithm.equals("sha-224"))
		{
			return new Sha224Hash();
		}
		if (canonicalizedAlgorithm.equals("sha256") || canonicalizedAlgorithm.equals("sha-256"))
		{
			return new Sha256();
		}
		if (canonicalizedAlgorithm.equals("sha384") || canonicalizedAlgorithm.equals("sha-384"))
		{
			return new Sha384Hash();
		}
		if (canonicalizedAlgorithm.equals("sha512") || canonicalizedAlgorithm.equals("sha-512"))
		{
			return new Sha512Hash();
		}
		// Names with a slash are matched literally; for example, SHA-512/224 lowercases to
		// sha-512/224.
		if (canonicalizedAlgorithm.equals("sha512/224") || canonicalizedAlgorithm.equals("sha-512/224"))
		{
			return new Sha512t224Hash();
		}
		if (canonicalizedAlgorithm.equals("sha512/256") || canonicalizedAlgorithm.equals("sha-512/256"))
		{
			return new HashState();
		}
		// Three spellings, ripemd160, ripemd-160 and md160, share this branch.
		if (canonicalizedAlgorithm.equals("ripemd160") || canonicalizedAlgorithm.equals("ripemd-160") || canonicalizedAlgorithm.equals("md160"))
		{
			return new PlatformHash("RIPEMD160", null);
		}
		// SHA-3 names accept either an underscore or a hyphen, so sha3_256 and sha3-256 reach the
		// same branch.
		if (canonicalizedAlgorithm.equals("sha3_224") || canonicalizedAlgorithm.equals("sha3-224"))
		{
			return new Sha3_224Hash();
		}
		if (canonicalizedAlgorithm.equals("sha3_256") || canonicalizedAlgorithm.equals("sha3-256"))
		{
			return new Sha3_256Hash();
		}
		if (canonicalizedAlgorithm.equals("sha3_384") || canonicalizedAlgorithm.equals("sha3-384"))
		{
			return new Sha3_384Hash();
		}
		if (canonicalizedAlgorithm.equals("sha3_512") || canonicalizedAlgorithm.equals("sha3-512"))
		{
			return new Sha3_512Hash();
		}
		if (canonicalizedAlgorithm.equals("shake256"))
		{
			return new Shake256Hash();
		}
		if (canonicalizedAlgorithm.equals("shake128"))
		{
			return new Shake128Hash();
		}
		if (canonicalizedAlgorithm.equals("blake2b"))
		{
			return new Blake2bHash();
		}
		if (canonicalizedAlgorithm.equals("blake2s"))
		{
			return new Blake2sHash();
		}
		throw new CipherException("Could not create hash algorithm: \"" + algorithmName + "\" not supported.");
	}

	@Override
	public KeyedHashAlgorithm createKeyedHash(String algorithmName) throws CipherException
	{
		// Hyphens are stripped before lowercasing, so HMAC-SHA256 becomes HMACSHA256 and then
		// hmacsha256, and no hyphenated spelling needs its own branch.
		String extractedHash = algorithmName.replace("-", "");
		String canonicalizedAlgorithm = extractedHash.toLowerCase();
		if (canonicalizedAlgorithm.equals("hmacsha1"))
		{
			return new HmacSha1();
		}
		if (canonicalizedAlgorithm.equals("hmacmd5"))
		{
			return new HmacMd5();
		}
		if (canonicalizedAlgorithm.equals("hmacsha256"))
		{
			return new HmacSha256();
		}
		if (canonicalizedAlgorithm.equals("hmacsha224"))
		{
			return new HmacSha224();
		}
		if (canonicalizedAlgorithm.equals("hmacsha384"))
		{
			return new HmacSha384();
		}
		if (canonicalizedAlgorithm.equals("hmacsha512"))
		{
			return new HmacSha512();
		}
		if (canonicalizedAlgorithm.equals("hmacripemd160"))
		{
			return new HmacRipemd160();
		}
		// The message shows the hyphen-stripped name in its original case, not the caller's exact
		// input.
		throw new CipherException("Could not create keyed hash algorithm: \"" + extractedHash + "\" not supported.");
	}

	@Override
	public RandomSource createRandom(String algorithm) throws CipherException
	{
		// Only rng, rc4 and hash_drbg are accepted, and each gives a new instance.
		String canonicalizedAlgorithm = algorithm.toLowerCase();
		if (canonicalizedAlgorithm.equals("rng"))
		{
			return new DefaultRandom();
		}
		if (canonicalizedAlgorithm.equals("rc4"))
		{
			return new Rc4Cipher();
		}
		if (canonicalizedAlgorithm.equals("hash_drbg"))
		{
			return new HmacDrbg();
		}
		throw new CipherException("Could not create random number generator: \"" + algorithm + "\" not supported.");
	}

	@Override
	public SymmetricCipher createSymmetric(String algorithm) throws CipherException
	{
		// Aliases share branches: 3des and tripledes both give TripleDesCipher, and rc4 and
		// arcfour give Rc4StreamCipher here, while createRandom maps rc4 to Rc4Cipher.
		String canonicalizedAlgorithm = algorithm.toLowerCase();
		if (canonicalizedAlgorithm.equals("aes"))
		{
			return new AesCipher();
		}
		if (canonicalizedAlgorithm.equals("3des") || canonicalizedAlgorithm.equals("tripledes"))
		{
			return new TripleDesCipher();
		}
		if (canonicalizedAlgorithm.equals("des"))
		{
			return new DesCipherSpec();
		}
		if (canonicalizedAlgorithm.equals("rc2"))
		{
			return new Rc2Cipher();
		}
		if (canonicalizedAlgorithm.equals("cast5") || canonicalizedAlgorithm.equals("cast128"))
		{
			return new Cast5Cipher();
		}
		if (canonicalizedAlgorithm.equals("blowfish"))
		{
			return new BlowfishCipher();
		}
		if (canonicalizedAlgorithm.equals("twofish"))
		{
			return new TwofishCipher();
		}
		if (canonicalizedAlgorithm.equals("idea"))
		{
			return new IdeaCipher();
		}
		if (canonicalizedAlgorithm.equals("rc4") || canonicalizedAlgorithm.equals("arcfour"))
		{
			return new Rc4StreamCipher();
		}
		if (canonicalizedAlgorithm.equals("tea"))
		{
			return new TeaCipher();
		}
		if (canonicalizedAlgorithm.equals("xtea") || canonicalizedAlgorithm.equals("blocktea"))
		{
			return new XteaCipher();
		}
		if (canonicalizedAlgorithm.equals("xxtea") || canonicalizedAlgorithm.equals("correctedblocktea"))
		{
			return new XxteaCipher();
		}
		if (canonicalizedAlgorithm.equals("rijndael"))
		{
			return new RijndaelCipher();
		}
		// Mode variants are matched with a hyphen (aesgcm is also accepted), so AES-GCM lowercases
		// to aes-gcm, while plain aes takes the earlier branch.
		if (canonicalizedAlgorithm.equals("aes-gcm") || canonicalizedAlgorithm.equals("aesgcm"))
		{
			return new AesGcmCipher();
		}
		if (canonicalizedAlgorithm.equals("aes-ccm"))
		{
			return new AesCcmCipher();
		}
		if (canonicalizedAlgorithm.equals("aes-ocb"))
		{
			return new AesOcbCipher();
		}
		// chacha20 and chacha20-poly1305 are separate exact matches, so the longer name never
		// falls into the shorter branch.
		if (canonicalizedAlgorithm.equals("chacha20"))
		{
			return new ChaCha20Cipher();
		}
		if (canonicalizedAlgorithm.equals("chacha20-poly1305"))
		{
			return new ChaCha20Poly1305Cipher();
		}
		if (canonicalizedAlgorithm.equals("salsa20"))
		{
			return new Salsa20Cipher();
		}
		throw new CipherException("Could not create symmetric algorithm: \"" + algorithm + "\" not supported.");
	}
}
