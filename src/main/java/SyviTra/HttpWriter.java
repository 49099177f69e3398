package SyviTra;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes an HTTP message to a file: its header lines, a blank line when there are headers, then
 * the body.
 */
final class HttpWriter {
	private HttpWriter() {
	}

	static void writeToFile(String headers, byte[] body, String path) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			if (!headers.isEmpty())
				out.write((headers.endsWith("\r\n") ? headers + "\r\n" : headers + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(body);
		} catch (IOException e) {
			throw new ArgumentException(e, 752, "Cannot write to " + path + ": " + ArgumentException.describe(e));
		}
	}
}
