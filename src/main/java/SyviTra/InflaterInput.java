package SyviTra;

import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * Inflates zlib-wrapped deflate data read from a source stream.
 */
class InflaterInput extends InflaterInputStream {
	InflaterInput(InputStream source) {
		super(source);
	}

	/** Starts a new compressed stream. */
	public void init() {
		inf.reset();
	}
}
