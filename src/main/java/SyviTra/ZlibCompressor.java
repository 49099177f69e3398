package SyviTra;

import java.util.zip.Deflater;

/**
 * Raw deflate (no zlib header or trailer, which the stream's own header and trailer replace)
 * through java.util.zip.Deflater.
 */
class ZlibCompressor implements Compressor {
	private Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
	private boolean flushing;

	public void setLevel(int level) {
		deflater.setLevel(level);
	}

	public void setInput(byte[] data, int offset, int length) {
		deflater.setInput(data, offset, length);
	}

	public boolean needsInput() {
		return deflater.needsInput();
	}

	public int deflate(byte[] buffer, int offset, int length) {
		if (!flushing) {
			int n = deflater.deflate(buffer, offset, length);
			// The first call after setLevel only applies the new level, taking no input.
			return n > 0 || deflater.needsInput() ? n : deflater.deflate(buffer, offset, length);
		}
		int n = deflater.deflate(buffer, offset, length, Deflater.SYNC_FLUSH);
		// A sync flush that leaves room in the buffer has written out everything.
		flushing = n == length;
		return n;
	}

	public void finish() {
		deflater.finish();
	}

	public boolean isFinished() {
		return deflater.finished();
	}

	public void flush() {
		flushing = true;
	}

	public boolean isFlushed() {
		return !flushing;
	}

	public int readPending(byte[] buffer, int offset, int length) {
		return deflater.deflate(buffer, offset, length, Deflater.SYNC_FLUSH);
	}
}
