package SyviTra;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One direction of a symmetric cipher, run by the platform's javax.crypto engine of the given
 * algorithm. Modes and paddings are numbered as in SymmetricCipher (and 7 is GCM with a 128-bit
 * tag after the ciphertext, 8 CCM and 9 OCB likewise, and 0 a stream cipher named alone); PKCS#7 and ISO 10126 are the
 * platform's own (the decryptor holds back the last block until the final call), zeros and ANSI
 * X.923 are added here on encryption, and ANSI X.923 is removed on decryption.
 */
class CipherTransform
{
	private static final String[] MODES = { null, "CBC", "ECB", "OFB", "CFB", "CTS", "CTR", "GCM", "CCM", "OCB" };
	private static final String[] PADDINGS = { null, "NoPadding", "PKCS5Padding", "NoPadding", "NoPadding", "ISO10126Padding" };

	private final Cipher cipher;

	static {
		Primitives.registerProviders();
	}
	private final boolean encrypting;
	private final int padding;
	private final int blockBytes;

	/**
	 * For a subclass that transforms by itself.
	 */
	protected CipherTransform(boolean encrypting, int padding, int blockBits)
	{
		this.cipher = null;
		this.encrypting = encrypting;
		this.padding = padding;
		this.blockBytes = blockBits / 8;
	}

	public CipherTransform(String algorithm, byte[] key, byte[] iv, int mode, int padding, int blockBits, boolean encrypting) throws CipherException
	{
		this.encrypting = encrypting;
		this.padding = padding;
		this.blockBytes = blockBits / 8;
		try {
			cipher = Cipher.getInstance(mode == 0 ? algorithm : algorithm + "/" + MODES[mode] + "/" + PADDINGS[padding]);
			SecretKeySpec keySpec = new SecretKeySpec(key, algorithm);
			int op = encrypting ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
			if (mode == 2 || iv == null) {
				cipher.init(op, keySpec);
			}
			else if (mode >= 7) {
				cipher.init(op, keySpec, new GCMParameterSpec(128, iv));
			}
			else {
				cipher.init(op, keySpec, new IvParameterSpec(iv));
			}
		}
		catch (GeneralSecurityException | ArrayIndexOutOfBoundsException e) {
			throw new CipherException("Could not create cipher transform: " + e.getMessage());
		}
	}

	/**
	 * Whether a platform engine runs this transform: initialized with the key and IV, it returns
	 * to that state after each final block. A subclass that transforms by itself answers false.
	 */
	public boolean isInitialized()
	{
		return cipher != null;
	}

	public int transformBlock(byte[] input, int offset, int length, byte[] output, int outputOffset) throws CipherException
	{
		try {
			return cipher.update(input, offset, length, output, outputOffset);
		}
		catch (GeneralSecurityException e) {
			throw new CipherException(e.getMessage());
		}
	}

	public byte[] transformFinalBlock(byte[] input, int offset, int length) throws CipherException
	{
		try {
			if (encrypting && (padding == 3 || padding == 4) && length % blockBytes != 0) {
				int padded = (length / blockBytes + 1) * blockBytes;
				byte[] block = new byte[padded];
				System.arraycopy(input, offset, block, 0, length);
				if (padding == 4) {
					block[padded - 1] = (byte)(padded - length);
				}
				return cipher.doFinal(block);
			}
			byte[] result = cipher.doFinal(input, offset, length);
			if (!encrypting && padding == 4 && result.length > 0) {
				int count = result[result.length - 1] & 0xFF;
				if (count == 0 || count > blockBytes || count > result.length) {
					throw new CipherException("Invalid padding.");
				}
				return java.util.Arrays.copyOf(result, result.length - count);
			}
			return result;
		}
		catch (GeneralSecurityException e) {
			throw new CipherException(e.getMessage());
		}
	}
}
