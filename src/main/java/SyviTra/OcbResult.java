package SyviTra;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import javax.crypto.Cipher;

/**
 * One AES-OCB operation set up by OcbCipher: process transforms the data; after encryption
 * getTag gives the authentication tag, and decryption checks the tag it was given.
 */
class OcbResult
{
	private final Cipher cipher;
	private final byte[] expectedTag;
	private final int tagLength;
	private byte[] tag;

	OcbResult(Cipher cipher, byte[] expectedTag, int tagLength)
	{
		this.cipher = cipher;
		this.expectedTag = expectedTag;
		this.tagLength = tagLength;
	}

	public byte[] process(byte[] input, int offset, int length) throws GeneralSecurityException
	{
		if (expectedTag != null) {
			byte[] withTag = Arrays.copyOfRange(input, offset, offset + length + expectedTag.length);
			System.arraycopy(expectedTag, 0, withTag, length, expectedTag.length);
			return cipher.doFinal(withTag);
		}
		byte[] output = cipher.doFinal(input, offset, length);
		tag = Arrays.copyOfRange(output, output.length - tagLength, output.length);
		return Arrays.copyOf(output, output.length - tagLength);
	}

	public byte[] getTag()
	{
		return tag;
	}
}
