package SyviTra;

/** Tells how input is encoded from its first bytes. */
final class EncodingDetector {
	private EncodingDetector() {
	}

	/**
	 * Whether data starts as a MIME header section: each line up to the blank line is "Name: value"
	 * or continues the one before. While complete is false the last line may still be partial.
	 */
	static boolean checkPartHeader(byte[] data, boolean complete) {
		String text = new String(data, java.nio.charset.StandardCharsets.ISO_8859_1);
		int end = text.indexOf("\r\n\r\n");
		if (end >= 0)
			text = text.substring(0, end);
		else if (complete)
			return false;
		String[] lines = text.split("\r\n", -1);
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			boolean partial = !complete && end < 0 && i == lines.length - 1;
			if (line.startsWith(" ") || line.startsWith("\t"))
				continue;
			int colon = line.indexOf(':');
			if (partial ? !line.matches("[!-9;-~]*(:.*)?") : colon <= 0 || !line.substring(0, colon).matches("[!-9;-~]+"))
				return false;
		}
		return true;
	}

	/** Whether the bytes are Base64 text: the Base64 alphabet and white space only. */
	static boolean isBase64(byte[] data, int offset, int length) {
		if (length <= 0)
			return false;
		for (int i = offset; i < offset + length; i++) {
			int c = data[i] & 0xFF;
			if (!(c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '+' || c == '/'
				|| c == '=' || c == ' ' || c == '\r' || c == '\n' || c == '\t'))
				return false;
		}
		return true;
	}
}
