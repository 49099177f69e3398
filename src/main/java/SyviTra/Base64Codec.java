package SyviTra;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 text to bytes; line breaks in the text are allowed.
 */
class Base64Codec {
	public static byte[] decode(String text) {
		return Base64.getMimeDecoder().decode(text.getBytes(StandardCharsets.US_ASCII));
	}
}
