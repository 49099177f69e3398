package SyviTra;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A block cipher of the platform (its javax.crypto engine of the given name, such as AES, DES,
 * DESede or Blowfish, in ECB mode without padding) whose modes of operation BlockCipherMode runs.
 * processBlock encrypts the block when encrypting and in the modes that only use the forward
 * cipher (OFB, CFB, CTR), and decrypts it for ECB, CBC and CTS decryption.
 */
class PlatformBlockCipher extends BlockCipherMode {
	private final Cipher engine;

	PlatformBlockCipher(String algorithm, byte[] key, byte[] iv, int mode, int paddingMode, int feedbackSize, boolean encrypting) throws CipherException {
		super(iv, mode, paddingMode, feedbackSize, engineOf(algorithm).getBlockSize(), key.length * 8);
		this.encrypting = encrypting;
		engine = engineOf(algorithm);
		try {
			boolean forward = encrypting || mode == 3 || mode == 4 || mode == 6;
			engine.init(forward ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, algorithm));
		}
		catch (GeneralSecurityException e) {
			throw new CipherException("Invalid key: " + e.getMessage());
		}
	}

	private static Cipher engineOf(String algorithm) throws CipherException {
		Primitives.registerProviders();
		try {
			return Cipher.getInstance(algorithm + "/ECB/NoPadding");
		}
		catch (GeneralSecurityException e) {
			throw new CipherException("Unknown block cipher: " + algorithm);
		}
	}

	@Override
	protected void processBlock() throws Exception {
		engine.update(block, 0, block.length, block, 0);
	}
}
