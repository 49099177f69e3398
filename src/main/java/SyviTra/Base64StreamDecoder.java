package SyviTra;

import java.util.Base64;

/**
 * Decodes base64 that arrives in pieces: line breaks and other characters outside the alphabet
 * are skipped, and characters short of a group of four wait for the next call.
 */
class Base64StreamDecoder {
	private StringBuilder pending = new StringBuilder();

	public byte[] decode(byte[] data, int offset, int length) {
		for (int i = offset; i < offset + length; i++) {
			char c = (char) (data[i] & 0xff);
			if (Character.isLetterOrDigit(c) && c < 128 || c == '+' || c == '/' || c == '=')
				pending.append(c);
		}
		int usable = pending.length() - pending.length() % 4;
		byte[] res = Base64.getDecoder().decode(pending.substring(0, usable));
		pending.delete(0, usable);
		return res;
	}
}
