/*
 * ElGamal encryption over a prime modulus with PKCS#1 v1.5 style type-2 padding. Key material is
 * either imported as unsigned big-endian byte arrays or generated lazily on the first export.
 * Encryption needs the modulus, generator and public key, and decryption also needs the private
 * key. Each ciphertext is a pair of byte arrays: g^k mod p, and the padded message times y^k mod
 * p, for a random k.
 */
package SyviTra;

import java.math.BigInteger;
import java.security.SecureRandom;

/// <summary>
/// ElGamal Public Key Cryptosystem (PKCS)
/// This class implements ElGamal encryption and decryption.
/// </summary>
public class ElGamalCipher extends AsymmetricCipher
{
	/**
	 * These four values stay null until importKeyParams or generateKeyPair sets them, and a null
	 * generator is treated as no key loaded.
	 */
	private BigInteger modulus = null;
	private BigInteger generator = null;
	private BigInteger publicKey = null;
	private BigInteger privateKey = null;

	/// <summary>
	/// Initializes a new instance of the <see cref="ElGamalCipher"/> class
	/// with a default 1024-bit key size.
	/// </summary>
	public ElGamalCipher()
	{
		// keySize is in bits and sets the size of generated keys; importKeyParams overwrites it
		// with the bit length of the imported modulus.
		keySizes = new KeySizeRange[] {new KeySizeRange(512, 4096, 64)};
		keySize = 1024;
	}

	/// <summary>
	/// Decrypts the provided data block with the algorithm-specific protocol.
	/// </summary>
	/// <param name="data">The cyphertext data to decrypt.</param>
	/// <returns>Returns the plaintext data.</returns>
	public byte[] decrypt(byte[][] data)  throws CipherException
	{
		byte[] msg = decryptBlock(data);
		return msg;
	}

	/// <summary>
	/// Encrypts the provided data block with the algorithm-specific protocol.
	/// </summary>
	/// <param name="data">The plaintext data to encrypt.</param>
	/// <returns>Returns the cyphertext data.</returns>
	public byte[][] encrypt(byte[] data) throws CipherException
	{
		byte[][] result = encryptBlock(data);
		return result;
	}

	/// <summary>
	/// Retrieves algorithm-specific parameters for the current cipher state.
	/// </summary>
	/// <param name="includePrivate">Whether private parameters should be included.</param>
	/// <returns>Returns an <see cref="ElGamalParams"/> structure.</returns>
	public ElGamalParams exportKeyParams(boolean includePrivate) throws CipherException 
	{
		// With no key loaded, exporting generates a fresh pair first, so the first export of a new
		// instance creates the key that later calls use.
		if (generator == null) 
		{
			generateKeyPair(true);
		}
		ElGamalParams parameters = new ElGamalParams();
		parameters.modulus = Primitives.toUnsignedBytes(modulus);
		parameters.generator = Primitives.toUnsignedBytes(generator);
		parameters.publicKey = Primitives.toUnsignedBytes(publicKey);
			if (includePrivate) 
			{
				parameters.privateKey = Primitives.toUnsignedBytes(privateKey);
			}
		return parameters;
	}

	/// <summary>
	/// Initializes the cipher with algorithm-specific parameters.
	/// </summary>
	/// <param name="parameters">An <see cref="ElGamalParams"/> structure.</param>
	public void importKeyParams(ElGamalParams parameters) throws CipherException 
	{
		BigInteger modulus = null;
		// The modulus, generator and public key are all required. A modulus whose low 32 bits are
		// all zero is also rejected, because intValue keeps only those bits. A missing private key
		// clears the privateKey field.
		if (parameters.modulus != null && (modulus = new BigInteger(1, parameters.modulus)).intValue() != 0 &&
			parameters.generator != null && parameters.publicKey != null) 
		{ 
			keySize = modulus.bitLength();
			this.modulus = modulus;
			generator = new BigInteger(1, parameters.generator);
			if (parameters.publicKey != null)
			{
				publicKey = new BigInteger(1, parameters.publicKey);
			}
			privateKey = null;
			if (parameters.privateKey != null)
			{
				privateKey = new BigInteger(1, parameters.privateKey);
			}
		}
		else
		{
			throw new CipherException("Specified ElGamal parameters are invalid.");
		}
	}

	//-----------------------------------------------------------------------

	/// <summary>
	/// Decrypts provided data with user specified parameters.
	/// </summary>
	private byte[] decryptBlock(byte[][] ciphertext) throws CipherException  
	{
		if (ciphertext == null) 
		{
			throw new NullInputException("rgb");
		} 
		else if (ciphertext.length != 2) 
		{
			throw new CipherException("Invalid ElGamal data.");
		}
		
		if (generator == null) 
		{
			throw new CipherException("ElGamal parameters not set.");
		}
		
		if (privateKey == null) 
		{
			throw new CipherException("Cannot decrypt without a private key.");
		}

		// This is the byte length of the modulus rounded up, so 1024 bits gives 128.
		int keyLength = (modulus.bitLength() + 7)/8;
		BigInteger gamma = new BigInteger(1, ciphertext[0]);
		BigInteger delta = new BigInteger(1, ciphertext[1]);
		// Modulo a prime p, raising gamma to p-1-x equals dividing by gamma^x, by Fermat's little
		// theorem, so multiplying by delta recovers the padded block. toByteArray drops the
		// block's leading zero byte, so pt[0] holds the 0x02 marker when decryption succeeds.
		byte[] pt = gamma.modPow(modulus.subtract(BigInteger.ONE).subtract(privateKey), modulus).multiply(delta).mod(modulus).toByteArray();
		if (pt.length > keyLength)
		{
			throw new CipherException("Invalid cipher text length.");
		}
		else if (pt[0] != 2)
		{
			throw new CipherException("Invalid cipher text. The data may not have been encrypted with the public key corresponding to the specified private key data.");
		}
		
		// read past random padding
		int i = 1;
		while (i < pt.length && pt[i] != 0) ++i;
		
		// i stops on the first zero after the marker. A value below 9 means fewer than 8 padding
		// bytes, and reaching the end means no delimiter; both are rejected before the bytes after
		// the delimiter are copied out.
		if (i < 9)
		{
			throw new CipherException("Inadequate amount of padding in encrypted message.");
		}
		
		if (i == pt.length)
		{
			throw new CipherException("No delimiter between padding and encrypted data found.");
		}
		
		byte[] msg = new byte[pt.length - i - 1];
		System.arraycopy(pt, i+1, msg, 0, msg.length);			
		return msg;
	}

	/// <summary>
	/// Encrypts provided data with user specified parameters.
	/// </summary>
	public byte[][] encryptBlock(byte[] data) throws CipherException
	{
		//	data block contents
		//	-------------------
		//	1		0x00
		//	1		0x02
		//	n		non-zero random padding
		//	1		0x00 (delimiter)
		//	m		user data
		if (data == null)
		{
			throw new NullInputException("rgb");
		}
		else if (generator == null) 
		{
			throw new CipherException("ElGamal parameters not set.");
		}

		int keyLength = (modulus.bitLength() + 7)/8;
		// Eleven bytes are reserved for the two header bytes, the delimiter and at least 8 padding
		// bytes, so a 128-byte modulus takes at most 117 bytes of data.
		if (data.length > keyLength - 11)
		{
			throw new CipherException("Message too long.");
		}

		byte[] arPadded;
		arPadded = new byte[keyLength];
		arPadded[1] = 2;

		// Trace for a 128-byte modulus and 5 bytes of data: 120 random bytes fill indexes 2 to
		// 121. Any zero among them is replaced by 1, so the delimiter at 122 is the first zero,
		// and the data lands at 123 to 127.
		Primitives.fillRandom(arPadded, 2, keyLength - data.length - 3);
		for (int i = 2; i < keyLength - data.length - 1; ++i)
		{
			if (arPadded[i] == 0)
			{
				arPadded[i] = 1;
			}
		}
		System.arraycopy(data, 0, arPadded, keyLength - data.length, data.length);
		BigInteger dt = new BigInteger(1, arPadded);
		BigInteger session = new BigInteger(1, Primitives.randomBytes(keySize - 1));
		// A session value above p-1 is drawn again only once, and the second draw is used without
		// another check.
		if (session.compareTo(modulus.subtract(BigInteger.ONE)) > 0)
		{
			session = new BigInteger(1, Primitives.randomBytes(keySize - 1));
		}
		byte[][] ciphertext = new byte[2][]; // ciphertext contains 2byte[]
		// toByteArray may add a sign byte or drop leading zeros, so each part's length can differ
		// from keyLength. Decryption reads the parts as unsigned values and does not depend on
		// their length.
		ciphertext[0] = generator.modPow(session, modulus).toByteArray();
		ciphertext[1] = dt.multiply(publicKey.modPow(session, modulus)).mod(modulus).toByteArray();
		return ciphertext;
	}

	/// <summary>
	/// Generates a random ElGamal key pair.
	/// </summary>
	/// <param name="findRoot">
	/// Whether to find a generator root (should be <see langword="true"/> on the first call).
	/// </param>
	private void generateKeyPair(boolean findRoot) throws CipherException {
		SecureRandom rng = new SecureRandom();
		// The only call shown passes true, so the factor is a probable prime one bit shorter than
		// the modulus. With false, getPrivateKeyBits decides its size.
		int factorSize = keySize - 1;
		if (!findRoot) 
		{
			factorSize = getPrivateKeyBits(keySize);
		}
		BigInteger factor = null;
		// Certainty 100 means each value is prime except with probability at most 2^-100, as
		// BigInteger defines it. The modulus is p = 2q+1 for the prime factor q, so the order of
		// each element is 1, 2, q or 2q.
		do
		{
			factor = new BigInteger(factorSize, 100, rng);
			modulus = factor.shiftLeft(1).add(BigInteger.ONE);
		}
		while (!modulus.isProbablePrime(100));
		BigInteger test1 = null, test2 = null;
		do 
		{
			generator = new BigInteger(keySize/2, rng);
			// A candidate is redrawn while g^2 or g^q is 1, so g generates the whole group of
			// order 2q.
			test1 = generator.modPow(BigInteger.TWO, modulus);
			test2 = generator.modPow(factor, modulus);
		} 
		while (test1.intValue() == 1 || test2.intValue() == 1);

		do 
		{
			// Random keySize-bit values are drawn until one falls below p-1.
			privateKey = new BigInteger(keySize, rng);
		} 
		while (privateKey.compareTo(modulus.subtract(BigInteger.ONE)) >= 0);

		publicKey = generator.modPow(privateKey, modulus);
	}

	/// <summary>
	/// Returns the number of bits the x value should consist of.
	/// </summary>
	private int getPrivateKeyBits(int keySize) 
	{
		// Maps a key size in bits to a bit count by range: 1024 gives 165 and 2048 gives 225.
		// Sizes above 5120 fall through to keySize/8 + 200, so 6144 gives 968.
		if (keySize <= 512) 
		{
			return 119;
		}
		if (keySize <= 768) 
		{
			return 145;
		}
		if (keySize <= 1024) 
		{
			return 165;
		}
		if (keySize <= 1280) 
		{
			return 183;
		}
		if (keySize <= 1536) 
		{
			return 198;
		}
		if (keySize <= 1792) 
		{
			return 212;
		}
		if (keySize <= 2048) 
		{
			return 225;
		}
		if (keySize <= 2304) 
		{
			return 237;
		}
		if (keySize <= 2560) 
		{
			return 249;
		}
		if (keySize <= 2816) 
		{
			return 249;
		}
		if (keySize <= 3072) 
		{
			return 259;
		}
		if (keySize <= 3328) 
		{
			return 269;
		}
		if (keySize <= 3584) 
		{
			return 279;
		}
		if (keySize <= 3840) 
		{
			return 288;
		}
		if (keySize <= 4096) 
		{
			return 296;
		}
		if (keySize <= 4352) 
		{
			return 305;
		}
		if (keySize <= 4608) 
		{
			return 313;
		}
		if (keySize <= 4864) 
		{
			return 320;
		}
		if (keySize <= 5120) 
		{
			return 328;
		}
		if (keySize <= 2560) 
		{
			return 335;
		}
		return keySize / 8 + 200;
	}
}
