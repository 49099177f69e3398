package SyviTra;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * The compression filter of a data connection ("MODE Z"): one zlib stream for the whole transfer.
 * Each encode deflates a block and ends it on a sync flush, so the peer can inflate everything sent
 * so far; decode inflates what arrives, however the stream was cut. Output is collected in chunks
 * of the block size. Corrupt input is a ParseException.
 */
class ByteFilter {
	private int blockSize = 8192;
	private Deflater deflater;
	private Inflater inflater;

	public void setBlockSize(int size) {
		blockSize = Math.max(size, 64);
	}

	public byte[] encode(byte[] data, int offset, int length) {
		if (deflater == null)
			deflater = new Deflater();
		deflater.setInput(data, offset, length);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[blockSize];
		int n;
		do {
			n = deflater.deflate(chunk, 0, chunk.length, Deflater.SYNC_FLUSH);
			out.write(chunk, 0, n);
		} while (n == chunk.length || !deflater.needsInput());
		return out.toByteArray();
	}

	public byte[] decode(byte[] data, int offset, int length) {
		if (inflater == null)
			inflater = new Inflater();
		inflater.setInput(data, offset, length);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[blockSize];
		try {
			int n;
			while ((n = inflater.inflate(chunk)) > 0)
				out.write(chunk, 0, n);
		} catch (DataFormatException e) {
			throw new ParseException(e, "Invalid compressed data: " + e.getMessage());
		}
		return out.toByteArray();
	}

	/** Frees the zlib streams; the next encode or decode starts new ones. */
	public void release() {
		if (deflater != null)
			deflater.end();
		if (inflater != null)
			inflater.end();
		deflater = null;
		inflater = null;
	}
}
