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

	/** The characters of text as ASCII bytes, not encoded. */
	public static byte[] toBytes(String text) {
		return text.getBytes(StandardCharsets.US_ASCII);
	}

	/** Base64 of data[offset..offset+length), broken into MIME lines of 76 when lineBreaks is set. */
	public static byte[] encode(byte[] data, int offset, int length, boolean lineBreaks) {
		byte[] part = java.util.Arrays.copyOfRange(data, offset, offset + length);
		return (lineBreaks ? Base64.getMimeEncoder() : Base64.getEncoder()).encode(part);
	}

	/** The bytes as characters (ISO-8859-1), the reverse of toBytes. */
	public static String fromBytes(byte[] data) {
		return new String(data, StandardCharsets.ISO_8859_1);
	}

	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	/** The parts of text between each occurrence of separator, taken literally. */
	public static String[] split(String text, String separator) {
		return text.split(java.util.regex.Pattern.quote(separator), -1);
	}
}
