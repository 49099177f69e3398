package SyviTra;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Undoes an HTTP Content-Encoding (gzip, x-gzip, deflate) with the JDK's inflaters.
 */
final class ContentDecoder {
	private ContentDecoder() {
	}

	/** Writes the decoded content to out; false when the encoding is not one of these or the data is bad. */
	static boolean decode(byte[] content, String encoding, OutputStream out) {
		String e = encoding == null ? "" : encoding.trim().toLowerCase(java.util.Locale.ROOT);
		try {
			InputStream in = e.equals("gzip") || e.equals("x-gzip") ? new GZIPInputStream(new ByteArrayInputStream(content))
					: e.equals("deflate") ? new InflaterInputStream(new ByteArrayInputStream(content)) : null;
			if (in == null)
				return false;
			in.transferTo(out);
			return true;
		} catch (IOException ex) {
			return false;
		}
	}
}
