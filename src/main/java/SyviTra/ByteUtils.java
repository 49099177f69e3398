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
}
