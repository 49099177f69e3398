package SyviTra;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The stream a copy of the data is cached into; it writes through to the cache's own stream.
 */
class CacheStream extends FilterOutputStream {
	public CacheStream(OutputStream cache) {
		super(cache);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}
}
