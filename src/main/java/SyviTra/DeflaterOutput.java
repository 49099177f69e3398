/*
 * Compresses data through a Compressor, zlib by default, into a 4096-byte buffer, and sends each
 * drained chunk to an OutputSink. When cipher is set, each chunk is first XOR-ed with its key
 * stream. Data enters through write; finish or close then drains what remains and completes the
 * sink.
 */
package SyviTra;

import java.io.IOException;

class DeflaterOutput {
	protected ByteCipher cipher = null;

	private byte[] buffer = null;
	protected Compressor deflater = null;

	protected OutputSink output = null;

	public DeflaterOutput(OutputSink output, Compressor deflater) {
		this.output = output;
		this.buffer = new byte[4096];
		this.deflater = deflater;
	}

	public DeflaterOutput(OutputSink output) {
		this(output, new ZlibCompressor());
	}

	public OutputSink getOutput() {
		return this.output;
	}

	public void setLevel(int level) {
		if ((this.deflater instanceof ZlibCompressor)) {
			((ZlibCompressor)this.deflater).setLevel(level);
		}
	}

	/**
	 * Returns the number of bytes drained, and 0 means the compressor had nothing ready.
	 */
	private int drainDeflater() throws IOException {
		int amountRead = this.deflater.deflate(this.buffer, 0, this.buffer.length);
		writeBytes(this.buffer, amountRead);
		return amountRead;
	}

	public void writeBytes(byte[] bytes, int len) throws IOException {
		if (this.cipher != null) {
			// The key byte is taken before the cipher sees the plain byte, and the buffer is
			// overwritten in place with the XOR result.
			for (int i = 0; i < len; i++) {
				int b = this.cipher.nextKeyByte();
				this.cipher.update(bytes[i]);

				bytes[i] = ((byte)(bytes[i] ^ b));
			}
		}
		if (len > 0)
			this.output.writeBytes(bytes, 0, len);
	}

	public void write(byte[] data, int pos, int len) throws IOException {

		int step = 1000;

		// Input goes to the compressor in chunks of at most 1000 bytes, so a length of 2500 is fed
		// as 1000, 1000 and 500.
		while (len > 0) {

			if (len < step) {
				step = len;
			}
			this.deflater.setInput(data, pos, step);
			while (!this.deflater.needsInput()) {

				// A drain that yields nothing while the compressor still holds input means it is
				// stuck, so this throws rather than loop forever.
				if (drainDeflater() <= 0)
				{
					if (!this.deflater.needsInput())
						throw new IOException("Failed to deflate input.");
				}
			}
			pos += step;
			len -= step;
		}
	}

	public void finish() throws IOException {
		this.deflater.finish();
		while (!this.deflater.isFinished()) {
			drainDeflater();
		}

		this.output.complete();
	}

	public void close() throws IOException {
		this.deflater.flush();
		while (!this.deflater.isFlushed()) {
			if ((drainDeflater() <= 0) &&
					(!this.deflater.isFlushed())) {
				throw new ParseException(199, "Unable to deflate all input.");
			}
		}

		// Pending bytes are written straight to the sink without passing through the cipher.
		int amountRead = this.deflater
				.readPending(this.buffer, 0, this.buffer.length);
		if (amountRead > 0) {

			this.output.writeBytes(this.buffer, 0, amountRead);
		}
		this.output.complete();

	}

	public void flush() throws IOException {
		this.output.flush();
	}

	/**
	 * Writes little-endian to the sink, bypassing the cipher. For example, 0x1234 is written as
	 * 0x34 then 0x12, and writeInt and writeLong stack these low half first.
	 */
	protected void writeShort(int s) throws IOException {
		this.output.writeByte((byte)s);
		this.output.writeByte((byte)(s >> 8));
	}

	protected void writeInt(int i) throws IOException {
		writeShort(i);
		writeShort(i >> 16);
	}

	protected void writeLong(long l) throws IOException {
		writeInt((int)l);
		writeInt((int)(l >> 32));
	}
}
