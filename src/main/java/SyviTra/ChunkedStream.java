package SyviTra;

import java.io.InputStream;

/**
 * The input of a coder: read gives up to length bytes (-1 at the end), and the stream counts the
 * bytes read and those of the parts it has finished. A block coder (AES) takes a short read as the
 * last block, so its source gives full reads until the end.
 */
interface ChunkedStream {
	int read(byte[] buffer, int offset, int length);

	long getBytesRead();

	long getBytesCompleted();

	InputStream asStream();
}
