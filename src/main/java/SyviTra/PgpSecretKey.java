package SyviTra;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;

/**
 * An OpenPGP secret key packet (RFC 4880 5.5.3, tag 5): the public part, then the secret numbers,
 * either plain with a two-byte checksum or encrypted in CFB mode under a key from the passphrase
 * (S2K usage 254, with a SHA-1 hash of the numbers). The protecting symmetric algorithm is the
 * key's s2kUsage; 0 means no protection.
 */
class PgpSecretKey extends PgpPublicKey
{
	private int s2kUsage = 7;
	private int usageByte;
	private S2kCipher s2k = new S2kCipher();
	private byte[] iv = BaseKey.EMPTY;
	private byte[] secretBody = BaseKey.EMPTY;
	private String passphrase = "";

	public PgpSecretKey()
	{
		init(5, false);
	}

	@Override
	protected int keyTag(int tag)
	{
		return tag == 6 ? 5 : tag == 14 ? 7 : tag;
	}

	@Override
	protected void readContent() throws ParseException
	{
		super.readContent();
		if (remaining() == 0) {
			usageByte = 0;
			secretBody = BaseKey.EMPTY;
			return;
		}
		usageByte = readNumber(1);
		GrowableBuffer rest = new GrowableBuffer();
		if (usageByte == 254 || usageByte == 255) {
			s2kUsage = readNumber(1);
			readInto(rest, remaining());
			byte[] data = rest.getBytes();
			int offset = s2k.readSpecifier(data, 0);
			int ivLength = CryptoUtil.blockSizeBits(s2kUsage) / 8;
			iv = ByteUtils.copy(data, offset, ivLength);
			secretBody = ByteUtils.copy(data, offset + ivLength, data.length - offset - ivLength);
		}
		else if (usageByte == 0) {
			s2kUsage = 0;
			readInto(rest, remaining());
			secretBody = rest.getBytes();
		}
		else
			throw new ParseException(109, "Unsupported secret key protection: " + usageByte);
	}

	@Override
	protected void writeContent(GrowableBuffer buf) throws ParseException
	{
		writePublic(buf);
		if (secretBody.length == 0)
			return;
		writeNumber(buf, usageByte, 1);
		if (usageByte != 0) {
			writeNumber(buf, s2kUsage, 1);
			s2k.writeSpecifier(buf);
			buf.append(iv);
		}
		buf.append(secretBody);
	}

	/** Creates a new key pair: RSA (params is the modulus size in bits) or EdDSA on Ed25519 (params is its curve id, 3). */
	public void generate(int algorithm, int params)
	{
		ensureRead();
		GrowableBuffer numbers = new GrowableBuffer();
		publicNumbers.clear();
		if (algorithm == 22 && params == 3) {
			Ed25519PrivateKeyParameters key = new Ed25519PrivateKeyParameters(new java.security.SecureRandom());
			curveOid = CryptoUtil.curveOid(params);
			// the public point is prefixed by 0x40 (RFC 9580 5.5.5.5)
			byte[] point = new byte[33];
			point[0] = 0x40;
			System.arraycopy(key.generatePublicKey().getEncoded(), 0, point, 1, 32);
			publicNumbers.add(point);
			writeMpi(numbers, key.getEncoded());
		}
		else if (algorithm == 1) {
			try {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(params);
				java.security.KeyPair pair = generator.generateKeyPair();
				RSAPrivateCrtKey key = (RSAPrivateCrtKey)pair.getPrivate();
				publicNumbers.add(Primitives.toUnsignedBytes(key.getModulus()));
				publicNumbers.add(Primitives.toUnsignedBytes(((RSAPublicKey)pair.getPublic()).getPublicExponent()));
				// OpenPGP wants p < q and u = p^-1 mod q.
				BigInteger p = key.getPrimeP().min(key.getPrimeQ()), q = key.getPrimeP().max(key.getPrimeQ());
				for (BigInteger n : new BigInteger[] { key.getPrivateExponent(), p, q, p.modInverse(q) })
					writeMpi(numbers, Primitives.toUnsignedBytes(n));
			}
			catch (java.security.GeneralSecurityException e) {
				throw new ParseException(e, 124, "Cannot create key. " + e.getMessage());
			}
		}
		else
			throw new ParseException(109, "Unsupported public key algorithm: " + CryptoUtil.algorithmName(algorithm));
		this.algorithm = algorithm;
		this.created = CryptoUtil.now() / 1000;
		setPlain(numbers.getBytes());
	}

	/** Keeps the secret numbers unprotected. */
	private void setPlain(byte[] numbers)
	{
		markModified();
		usageByte = 0;
		GrowableBuffer body = new GrowableBuffer();
		body.append(numbers);
		CryptoUtil.checksum(numbers, numbers.length, body);
		secretBody = body.getBytes();
		iv = BaseKey.EMPTY;
	}

	public int s2kUsage()
	{
		ensureRead();
		return s2kUsage;
	}

	public void setS2kUsage(int usage)
	{
		ensureRead();
		s2kUsage = usage;
	}

	/** The S2K specifier type (0 simple, 1 salted, 3 iterated and salted, 4 Argon2). */
	public void setS2kMode(int mode)
	{
		s2k.setType(mode == 253 ? 4 : mode);
		if (mode == 253 || mode == 4)
			s2k.randomizeSalt();
	}

	/** The coded count of an iterated S2K. */
	public void setS2kRounds(int rounds)
	{
		s2k.setTypeHashCount(s2k.getType(), s2k.getHashAlgorithm(), rounds);
	}

	public S2kCipher argon2Settings()
	{
		return s2k;
	}

	/** The passphrase that currently unlocks the key. */
	public void setPassphrase(String passphrase)
	{
		this.passphrase = passphrase == null ? "" : passphrase;
	}

	/** Protects the secret numbers with the new password (unlocked with the current passphrase); an empty one leaves them plain. */
	public void setPassword(String newPassword)
	{
		byte[] numbers = decryptSecret(passphrase);
		setPlain(numbers);
		passphrase = newPassword == null ? "" : newPassword;
		if (passphrase.isEmpty() || s2kUsage == 0)
			return;
		try {
			GrowableBuffer key = new GrowableBuffer();
			s2k.deriveKey(key, passphrase, CryptoUtil.keySizeBits(s2kUsage));
			iv = Primitives.randomBytes(CryptoUtil.blockSizeBits(s2kUsage) / 8);
			GrowableBuffer plain = new GrowableBuffer();
			plain.append(numbers);
			plain.append(PlatformDigest.digest("SHA1", numbers));
			byte[] data = plain.getBytes();
			secretBody = CryptoUtil.createCipher(s2kUsage, key.getBytes(), iv, false, 4, 1).transformFinalBlock(data, 0, data.length);
			usageByte = 254;
		}
		catch (CipherException e) {
			throw new ParseException(e, 123, "Cannot encrypt secret key.");
		}
	}

	/** The secret numbers as multiprecision integers, decrypted with the passphrase when protected. */
	public byte[] decryptSecret(String passphrase)
	{
		ensureRead();
		byte[] data = secretBody;
		if (usageByte != 0) {
			try {
				GrowableBuffer key = new GrowableBuffer();
				s2k.deriveKey(key, passphrase == null ? "" : passphrase, CryptoUtil.keySizeBits(s2kUsage));
				data = CryptoUtil.createCipher(s2kUsage, key.getBytes(), iv, true, 4, 1).transformFinalBlock(data, 0, data.length);
			}
			catch (CipherException e) {
				throw new ParseException(e, 130, "Cannot decrypt secret key.");
			}
		}
		int check = usageByte == 254 ? 20 : 2;
		if (data.length < check)
			throw new ParseException(105, CryptoUtil.errorMessage(105));
		byte[] numbers = ByteUtils.copy(data, 0, data.length - check);
		GrowableBuffer expected = new GrowableBuffer();
		if (usageByte == 254)
			expected.append(PlatformDigest.digest("SHA1", numbers));
		else
			CryptoUtil.checksum(numbers, numbers.length, expected);
		if (!expected.equalsBytes(ByteUtils.copy(data, numbers.length, check), check))
			throw new ParseException(130, "Cannot decrypt secret key. Wrong passphrase.");
		return numbers;
	}

	/** The first secret number, decrypted with the passphrase: d for RSA, the seed for EdDSA. */
	byte[] secretNumber(String passphrase)
	{
		byte[] numbers = decryptSecret(passphrase);
		int length = ((numbers[0] & 0xff) << 8 | numbers[1] & 0xff) + 7 >> 3;
		return ByteUtils.copy(numbers, 2, length);
	}

	/** Writes the secret key packet to the file (the hash id plays no part for a key packet). */
	public void writeTo(String fileName, int hashId) throws java.io.IOException
	{
		java.nio.file.Files.write(java.nio.file.Path.of(fileName), rawData());
	}
}
