package SyviTra;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import org.bouncycastle.jcajce.spec.AEADParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in OCB mode (RFC 7253) with associated data, run by Bouncy Castle's provider.
 */
class OcbCipher
{
	private int tagBits = 128;

	public void setTagBits(int bits)
	{
		tagBits = bits;
	}

	private OcbResult init(int op, byte[] key, byte[] nonce, byte[] associatedData, byte[] tag) throws GeneralSecurityException
	{
		Primitives.registerProviders();
		Cipher cipher = Cipher.getInstance("AES/OCB/NoPadding", "BC");
		cipher.init(op, new SecretKeySpec(key, "AES"), new AEADParameterSpec(nonce, tagBits, associatedData));
		return new OcbResult(cipher, tag, tagBits / 8);
	}

	public OcbResult initEncrypt(byte[] key, byte[] nonce, byte[] associatedData) throws GeneralSecurityException
	{
		return init(Cipher.ENCRYPT_MODE, key, nonce, associatedData, null);
	}

	public OcbResult initDecrypt(byte[] key, byte[] nonce, byte[] associatedData, byte[] tag) throws GeneralSecurityException
	{
		return init(Cipher.DECRYPT_MODE, key, nonce, associatedData, tag);
	}
}
