package SyviTra;

import java.nio.charset.StandardCharsets;

/**
 * Turns response text and numbers into bytes.
 */
class TextEncoder {
	/** The text as UTF-8. */
	public static byte[] getBytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/** The low length bytes of the value, most significant first. */
	public static byte[] toBytes(int value, int length) {
		byte[] res = new byte[length];
		for (int i = length - 1; i >= 0; i--, value >>>= 8)
			res[i] = (byte) value;
		return res;
	}
}
