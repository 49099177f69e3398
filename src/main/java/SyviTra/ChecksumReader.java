package SyviTra;

/**
 * An OpenPGP packet: its mode is the packet tag (RFC 4880 section 4.3), such as 10 for a marker
 * packet.
 */
class ChecksumReader {
	private int mode;
	private boolean newFormat;
	/** The body; a subclass parses it in readContent (on first use) and writes it in writeContent. */
	private byte[] input = BaseSigner.EMPTY_BYTES;
	private int position;
	private boolean read = true;
	private boolean modified;
	protected GrowableBuffer description = new GrowableBuffer();

	protected void setMode(int mode) {
		this.mode = mode;
	}

	/** The tag and the header format (new or old) rawData writes. */
	protected void init(int tag, boolean newFormat) {
		setMode(tag);
		this.newFormat = newFormat;
	}

	/** The packet body as read; it is parsed when first needed. */
	public void setInput(byte[] data, int length) {
		input = ByteUtils.copy(data, 0, length);
		position = 0;
		read = false;
		modified = false;
	}

	protected void ensureRead() {
		if (!read) {
			read = true;
			position = 0;
			readContent();
		}
	}

	protected void markModified() {
		ensureRead();
		modified = true;
	}

	/** The base keeps the body as it is. */
	protected void readContent() throws ParseException {
	}

	protected void writeContent(GrowableBuffer buf) throws ParseException {
		buf.append(input, input.length);
	}

	/** Reads a big-endian number of count bytes. */
	protected int readNumber(int count) throws ParseException {
		if (position + count > input.length)
			throw new ParseException(105, CryptoUtil.errorMessage(105));
		int value = 0;
		while (count-- > 0)
			value = value << 8 | input[position++] & 0xff;
		return value;
	}

	protected void writeNumber(GrowableBuffer buf, int value, int count) {
		for (int i = count - 1; i >= 0; i--)
			buf.append((byte)(value >>> 8 * i));
	}

	protected void readInto(GrowableBuffer buf, int count) throws ParseException {
		if (position + count > input.length)
			throw new ParseException(105, CryptoUtil.errorMessage(105));
		buf.append(ByteUtils.copy(input, position, count), count);
		position += count;
	}

	/** The number of body bytes not read yet. */
	protected int remaining() {
		return input.length - position;
	}

	/** Reads a multiprecision integer: a two-byte bit count and its bytes. */
	public void readMpi(GrowableBuffer buf) throws ParseException {
		readInto(buf, (readNumber(2) + 7) / 8);
	}

	private byte[] body() {
		if (modified) {
			GrowableBuffer buf = new GrowableBuffer();
			writeContent(buf);
			input = buf.getBytes();
			modified = false;
		}
		return input;
	}

	/** The whole packet: header (RFC 9580 4.2, new or old format) and body. */
	public byte[] rawData() {
		byte[] body = body();
		int n = body.length;
		GrowableBuffer buf = new GrowableBuffer();
		if (newFormat) {
			buf.append((byte)(0xC0 | mode));
			if (n < 192)
				writeNumber(buf, n, 1);
			else if (n < 8384)
				writeNumber(buf, n - 192 + 0xC000, 2);
			else {
				buf.append((byte)0xFF);
				writeNumber(buf, n, 4);
			}
		}
		else {
			int size = n < 0x100 ? 1 : n < 0x10000 ? 2 : 4;
			buf.append((byte)(0x80 | mode << 2 | (size == 4 ? 2 : size - 1)));
			writeNumber(buf, n, size);
		}
		buf.append(body, n);
		return buf.getBytes();
	}

	public int rawLength() {
		return rawData().length;
	}

	@Override
	public String toString() {
		description.setText("Packet: " + mode + ", length " + body().length);
		return description.getText();
	}

	public int packetType() {
		return mode;
	}
}
