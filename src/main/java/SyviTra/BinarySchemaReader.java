package SyviTra;

import java.io.InputStream;

/**
 * Stand-in: reading compiled binary schema (.bin) schemas is not worked out in this build (nothing public describes
 * the format), so this reader refuses every schema with ParseException 1044. EdiSchemaLoader
 * reads the other formats for real.
 */
class BinarySchemaReader {
	public OutputContext read(String path) throws ParseException {
		throw new ParseException(1044, "compiled binary schema (.bin) schemas are not supported: " + path);
	}

	public OutputContext read(InputStream stream) throws ParseException {
		throw new ParseException(1044, "compiled binary schema (.bin) schemas are not supported.");
	}
}
