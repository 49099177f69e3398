package SyviTra;

import java.util.Arrays;

/**
 * Static helpers over byte arrays.
 */
class ByteUtils {
	public static byte[] copy(byte[] data) {
		return data == null ? null : data.clone();
	}

	public static byte[] copy(byte[] data, int offset, int length) {
		return Arrays.copyOfRange(data, offset, offset + length);
	}

	public static byte[] copyRange(byte[] data, int offset, int count) {
		return Arrays.copyOfRange(data, offset, offset + count);
	}

	/** Parses a decimal number, surrounding blanks ignored; -1 when the text is not one. */
	public static long parseLong(String text) {
		try {
			return Long.parseLong(text.trim());
		}
		catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The text's bytes in the named charset; UTF-8 when the name is null or empty. */
	public static byte[] toBytes(String text, String charset) {
		return text.getBytes(charset == null || charset.isEmpty() ? java.nio.charset.StandardCharsets.UTF_8 : java.nio.charset.Charset.forName(charset));
	}

	public static boolean isNullOrEmpty(String text) {
		return text == null || text.isEmpty();
	}

	public static boolean areEqual(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	/** Lower-case hex, two digits a byte. */
	public static String toHexString(byte[] data) {
		return java.util.HexFormat.of().formatHex(data);
	}

	/** Little-endian reads, as the columnar buffers store their numbers. */
	public static short readShort(byte[] data, int offset) {
		return (short) ((data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8);
	}

	public static int readInt(byte[] data, int offset) {
		return (readShort(data, offset) & 0xffff) | readShort(data, offset + 2) << 16;
	}

	public static long readLong(byte[] data, int offset) {
		return (readInt(data, offset) & 0xffffffffL) | (long) readInt(data, offset + 4) << 32;
	}

	/** One byte a character (ISO-8859-1); toDisplayString reads them back. */
	public static byte[] stringToBytes(String text) {
		return text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	public static String toDisplayString(byte[] data, int offset, int length) {
		return new String(data, offset, length, java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	/** The bytes as text in the named charset; UTF-8 when the name is null or empty. */
	public static String decode(byte[] data, int offset, int length, String charset) {
		return new String(data, offset, length, charset == null || charset.isEmpty() ? java.nio.charset.StandardCharsets.UTF_8 : java.nio.charset.Charset.forName(charset));
	}

	/** Little-endian writes, the order that readInt and readLong read. */
	public static byte[] intToBytes(int value) {
		return longToBytes(value, 4);
	}

	public static byte[] intPairToBytes(int first, int second) {
		return longToBytes((first & 0xffffffffL) | (long) second << 32, 8);
	}

	/** The low size bytes of value. */
	public static byte[] longToBytes(long value, int size) {
		byte[] b = new byte[size];
		for (int i = 0; i < size; i++)
			b[i] = (byte) (value >>> (8 * i));
		return b;
	}

	/** The hash name ("sha256", "md5", ...) of a digest algorithm OID. */
	public static String oidToName(String oid) {
		return HashOids.toName(oid);
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/** Lower-case hex, two digits a byte. */
	public static String toHex(byte[] data) {
		return toHexString(data);
	}

	public static byte[] fromHex(String hex) {
		return java.util.HexFormat.of().parseHex(hex.length() % 2 == 0 ? hex : "0" + hex);
	}

	/** The characters of text, one byte each (ISO-8859-1). */
	public static byte[] toBytes(String text) {
		return text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	/** The bytes as characters, one each (ISO-8859-1): the reverse of toBytes. */
	public static String fromBytes(byte[] data) {
		return new String(data, java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	/** The parts of text between each separator (taken literally), trimmed when trim is set, empty ones dropped when dropEmpty is set. */
	public static String[] split(String text, String separator, boolean trim, boolean dropEmpty) {
		java.util.List<String> parts = new java.util.ArrayList<String>();
		for (String part : text.split(java.util.regex.Pattern.quote(separator), -1))
			if (!dropEmpty || !(trim ? part.trim() : part).isEmpty())
				parts.add(trim ? part.trim() : part);
		return parts.toArray(new String[0]);
	}

	public static byte[] cloneBytes(byte[] data) {
		return data == null ? null : data.clone();
	}

	public static String toBase64(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/** Base64url (RFC 4648 section 5), padded. */
	public static String encode(byte[] data) {
		return java.util.Base64.getUrlEncoder().encodeToString(data);
	}

	/** The text with any of the given characters trimmed from both ends. */
	public static String stripChars(String text, char[] chars) {
		String set = String.valueOf(chars);
		int start = 0, end = text.length();
		while (start < end && set.indexOf(text.charAt(start)) >= 0)
			start++;
		while (end > start && set.indexOf(text.charAt(end - 1)) >= 0)
			end--;
		return text.substring(start, end);
	}

	/** Reverses the bytes in place. */
	public static void reverse(byte[] data) {
		for (int i = 0, j = data.length - 1; i < j; i++, j--) {
			byte b = data[i];
			data[i] = data[j];
			data[j] = b;
		}
	}
}
