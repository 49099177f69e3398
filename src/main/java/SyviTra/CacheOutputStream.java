/*
 * Copies every byte written to a primary output stream and, while one is present, to a
 * CacheStream, so that one write both delivers and caches the data. Failures on the primary stream
 * propagate to the caller. Cache write failures are logged through the context and swallowed as
 * long as ignoreErrors stays true.
 */
package SyviTra;

import java.io.IOException;
import java.io.OutputStream;

class CacheOutputStream extends OutputStream {
	private EngineContext context = null;

	public boolean ignoreErrors = true;

	private OutputStream outStream = null;

	private CacheStream cacheStream = null;

	public CacheOutputStream(OutputStream outStream, CacheStream cacheStream, EngineContext context)
			throws IOException {
		this.outStream = outStream;
		this.cacheStream = cacheStream;
		this.context = context;
	}

	@Override
	public void close() throws IOException {
		if (this.outStream != null) {
			this.outStream.close();
			this.outStream = null;
		}

		if (this.cacheStream != null) {
			this.cacheStream.close();
			this.cacheStream = null;
		}
	}

	/**
	 * Stops caching while the primary stream stays open; later writes and flushes then skip the
	 * cache because this field is null.
	 */
	public void closeCache() throws IOException {
		if (this.cacheStream != null) {
			this.cacheStream.close();
			this.cacheStream = null;
		}
	}

	public CacheStream getCache() {
		return this.cacheStream;
	}

	@Override
	public void flush() throws IOException {
		if (this.outStream != null) {
			this.outStream.flush();
		}

		if (this.cacheStream != null) {
			this.cacheStream.flush();
		}
	}

	@Override
	public void write(byte[] b) throws IOException {
		if (this.outStream != null) {
			this.outStream.write(b);
		}

		if (this.cacheStream != null) {
			// Only cache writes depend on this flag. Setting it to false makes a cache failure
			// abort the call after the primary stream has already received the bytes.
			if (!this.ignoreErrors) {
				this.cacheStream.write(b);
			} else {
				try {
					this.cacheStream.write(b);
				} catch (Exception e) {
					this.context.log.error("Could not write to cache stream.", e);
				}
			}
		}
	}

	@Override
	public void write(int b) throws IOException {
		if (this.outStream != null) {
			this.outStream.write(b);
		}

		if (this.cacheStream != null) {
			if (!this.ignoreErrors) {
				this.cacheStream.write(b);
			} else {
				try {
					this.cacheStream.write(b);
				} catch (Exception e) {
					this.context.log.error("Could not write to cache stream.", e);
				}
			}
		}
	}

}
