package SyviTra;

import java.io.InputStream;

/**
 * Reads a layer's input buffer, then its InputProvider. With neither holding data it throws
 * ArgumentException 130, which tells the layer to wait for more input.
 */
class LayerSource extends InputStream {
	private LayerBuffer buffer;
	private InputProvider input;

	LayerSource(LayerBuffer buffer, InputProvider input) {
		this.buffer = buffer;
		this.input = input;
	}

	@Override
	public int read() {
		byte[] one = new byte[1];
		read(one, 0, 1);
		return one[0] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len) {
		int n = buffer.read(b, off, len);
		if (n == 0 && input != null)
			n = Math.max(0, input.read(b, off, len));
		if (n == 0 && len > 0)
			throw new ArgumentException(130, "More input is needed.");
		return n;
	}
}
