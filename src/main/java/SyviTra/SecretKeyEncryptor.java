package SyviTra;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import javax.crypto.Cipher;

/**
 * A public-key encrypted session key packet (RFC 4880 5.1, RFC 9580 5.1, tag 1): version 3 with
 * the recipient key id or version 6 with its key version and fingerprint, its algorithm and the
 * session key (algorithm byte, key, two-byte checksum) encrypted with RSA PKCS#1 v1.5.
 */
class SecretKeyEncryptor extends ChecksumReader
{
	private int version = 3;
	private int keyVersion = 4;
	private byte[] keyId = new byte[8];
	private byte[] fingerprint = BaseKey.EMPTY;
	private int keyAlgorithm;
	protected int cipherAlgorithm = 9;
	protected byte[] sessionKey = BaseKey.EMPTY;
	private byte[] encrypted = BaseKey.EMPTY;

	public SecretKeyEncryptor()
	{
		init(1, false);
	}

	@Override
	protected void readContent() throws ParseException
	{
		version = readNumber(1);
		GrowableBuffer buf = new GrowableBuffer();
		if (version == 6) {
			int length = readNumber(1);
			keyVersion = readNumber(1);
			readInto(buf, length - 1);
			fingerprint = buf.getBytes();
			keyId = ByteUtils.copy(fingerprint, fingerprint.length - 8, 8);
		}
		else {
			readInto(buf, 8);
			keyId = buf.getBytes();
		}
		keyAlgorithm = readNumber(1);
		buf.clear();
		readMpi(buf);
		encrypted = buf.getBytes();
	}

	@Override
	protected void writeContent(GrowableBuffer buf) throws ParseException
	{
		writeNumber(buf, version, 1);
		if (version == 6) {
			writeNumber(buf, fingerprint.length + 1, 1);
			writeNumber(buf, keyVersion, 1);
			buf.append(fingerprint);
		}
		else
			buf.append(keyId);
		writeNumber(buf, keyAlgorithm, 1);
		writeNumber(buf, new BigInteger(1, encrypted).bitLength(), 2);
		buf.append(encrypted);
	}

	public byte[] keyId()
	{
		ensureRead();
		return keyId;
	}

	public void setKeyId(byte[] id, int length)
	{
		markModified();
		keyId = ByteUtils.copy(id, 0, length);
	}

	public void setKeyAlgorithm(int algorithm)
	{
		markModified();
		keyAlgorithm = algorithm;
	}

	public void setVersion(int version)
	{
		markModified();
		this.version = version;
	}

	public void setKeyVersion(int version)
	{
		markModified();
		keyVersion = version;
	}

	public void setFingerprint(byte[] data, int length)
	{
		markModified();
		fingerprint = ByteUtils.copy(data, 0, length);
	}

	/** The session key encrypted or decrypted last. */
	public byte[] sessionKey()
	{
		return sessionKey;
	}

	/** Encrypts the session key (a new AES-256 one if none) to the public numbers (n, e as multiprecision integers). */
	public void encrypt(byte[] publicNumbers, GrowableBuffer fingerprint, GrowableBuffer kdfParams) throws CipherException
	{
		checkAlgorithm();
		if (sessionKey.length == 0)
			sessionKey = PacketWriter.createSessionKey((byte)cipherAlgorithm);
		BigInteger[] n = numbers(publicNumbers, 2);
		GrowableBuffer plain = new GrowableBuffer();
		plain.append((byte)cipherAlgorithm);
		plain.append(sessionKey);
		CryptoUtil.checksum(sessionKey, sessionKey.length, plain);
		try {
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(n[0], n[1])));
			markModified();
			encrypted = Primitives.toUnsignedBytes(new BigInteger(1, rsa.doFinal(plain.getBytes())));
		}
		catch (java.security.GeneralSecurityException e) {
			throw new CipherException("Cannot encrypt session key: " + e.getMessage());
		}
	}

	/** Decrypts the session key with the secret numbers (d, p, q, u). */
	public void decrypt(byte[] secretNumbers, GrowableBuffer fingerprint, GrowableBuffer kdfParams) throws CipherException
	{
		checkAlgorithm();
		BigInteger[] s = numbers(secretNumbers, 3);
		BigInteger modulus = s[1].multiply(s[2]);
		byte[] value = Primitives.toUnsignedBytes(new BigInteger(1, encrypted));
		byte[] padded = new byte[(modulus.bitLength() + 7) / 8];
		System.arraycopy(value, 0, padded, padded.length - value.length, value.length);
		byte[] plain;
		try {
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(modulus, s[0])));
			plain = rsa.doFinal(padded);
		}
		catch (java.security.GeneralSecurityException e) {
			throw new CipherException("Cannot decrypt session key: " + e.getMessage());
		}
		byte[] key = ByteUtils.copy(plain, 1, plain.length - 3);
		GrowableBuffer sum = new GrowableBuffer();
		CryptoUtil.checksum(key, key.length, sum);
		if (!sum.equalsBytes(ByteUtils.copy(plain, plain.length - 2, 2), 2))
			throw new CipherException("Cannot decrypt session key: bad checksum.");
		cipherAlgorithm = plain[0] & 0xff;
		sessionKey = key;
	}

	/** Only RSA keys (1, 2) carry session keys here; the fingerprint and KDF parameters serve ECDH. */
	private void checkAlgorithm() throws CipherException
	{
		ensureRead();
		if (keyAlgorithm != 1 && keyAlgorithm != 2)
			throw new CipherException("Unsupported public key algorithm: " + CryptoUtil.algorithmName(keyAlgorithm));
	}

	private static BigInteger[] numbers(byte[] data, int count)
	{
		BigInteger[] result = new BigInteger[count];
		for (int i = 0, offset = 0; i < count; i++) {
			int length = ((data[offset] & 0xff) << 8 | data[offset + 1] & 0xff) + 7 >> 3;
			result[i] = new BigInteger(1, ByteUtils.copy(data, offset + 2, length));
			offset += 2 + length;
		}
		return result;
	}
}
