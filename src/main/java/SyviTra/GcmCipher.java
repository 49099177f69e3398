package SyviTra;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES content cipher of JweContentCipher, run by the platform. Algorithm 6 is AES-GCM (with
 * additional data and a tag); algorithm 0 is AES in the mode set by setDirection (0 = CBC with
 * PKCS#7 padding, 1 = ECB with padding, 2 = CFB, 3 = OFB, 4 = CTR).
 */
class GcmCipher
{
	public static final int GCM = 6;
	private static final String[] MODES = {"CBC/PKCS5Padding", "ECB/PKCS5Padding", "CFB/NoPadding", "OFB/NoPadding", "CTR/NoPadding"};
	private int algorithm;
	private int mode;
	private byte[] key;
	private byte[] iv;
	private byte[] aad = BaseSigner.EMPTY_BYTES;
	private int tagLength = 128;
	private byte[] tag;
	private byte[] input = BaseSigner.EMPTY_BYTES;
	private byte[] output;

	public GcmCipher(Object owner, Object tag)
	{
	}

	public void setAlgorithm(int value)
	{
		algorithm = value;
	}

	public void setDirection(int value)
	{
		mode = value;
	}

	public void setKey(byte[] value)
	{
		key = value;
	}

	public void setIv(byte[] value)
	{
		iv = value;
	}

	public void updateAad(byte[] data)
	{
		aad = data;
	}

	public void setTagLength(int bits)
	{
		tagLength = bits;
	}

	public byte[] getTag()
	{
		return tag;
	}

	public void setTag(byte[] value)
	{
		tag = value;
		tagLength = value.length * 8;
	}

	public void setInput(byte[] value)
	{
		input = value;
	}

	public byte[] getOutput()
	{
		return output;
	}

	public void finishEncrypt()
	{
		byte[] sealed = run(Cipher.ENCRYPT_MODE, input);
		if (algorithm == GCM) {
			int n = sealed.length - tagLength / 8;
			output = ByteUtils.copy(sealed, 0, n);
			tag = ByteUtils.copy(sealed, n, tagLength / 8);
		}
		else
			output = sealed;
	}

	/** A wrong tag or padding throws ParseException. */
	public void finishDecrypt()
	{
		if (algorithm != GCM) {
			output = run(Cipher.DECRYPT_MODE, input);
			return;
		}
		byte[] sealed = new byte[input.length + tag.length];
		System.arraycopy(input, 0, sealed, 0, input.length);
		System.arraycopy(tag, 0, sealed, input.length, tag.length);
		output = run(Cipher.DECRYPT_MODE, sealed);
	}

	private byte[] run(int direction, byte[] data)
	{
		try {
			SecretKeySpec spec = new SecretKeySpec(key, "AES");
			Cipher cipher;
			if (algorithm == GCM) {
				cipher = Cipher.getInstance("AES/GCM/NoPadding");
				cipher.init(direction, spec, new GCMParameterSpec(tagLength, iv));
				cipher.updateAAD(aad);
			}
			else if (algorithm == 0) {
				cipher = Cipher.getInstance("AES/" + MODES[mode]);
				if (mode == 1)
					cipher.init(direction, spec);
				else
					cipher.init(direction, spec, new IvParameterSpec(iv));
			}
			else
				throw new ParseException(103, "Unsupported encryption algorithm.");
			return cipher.doFinal(data);
		}
		catch (GeneralSecurityException e) {
			throw new ParseException(e, e.getMessage());
		}
	}
}
