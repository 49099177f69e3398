package SyviTra;

import java.io.InputStream;

/**
 * The archive side of MultiSourceInputStream: opens a segment's stream by its key (null when none
 * is there) and takes every byte read, e.g. to hand it to the coder chain.
 */
interface StreamFactory {
	InputStream openStream(String key);

	void write(byte[] buffer, int offset, int length);
}
