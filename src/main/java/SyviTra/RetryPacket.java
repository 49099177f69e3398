package SyviTra;

class RetryPacket extends LongHeaderPacket {
	// Constructors

	public RetryPacket(long version) {
		// The first byte depends on whether the version equals this constant value.
		this.headerByte = version == 1798521807L ? 0xC0
				: 0xF0;
		setVersion(version);
	}

	// Accessors

	private byte[] payload = Constants.EMPTY_BYTES;

	public byte[] getPayload() {
		return payload;
	}

	private byte[] token = Constants.EMPTY_BYTES;

	public byte[] getToken() {
		return token;
	}

	private byte[] tag = Constants.EMPTY_BYTES;

	public byte[] getTag() {
		return tag;
	}

	// ToString

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[RETRY      ] ");
		appendHeader(sb);
		sb.append(", Token(" + ByteUtils.toHexString(token) + ")");
		return sb.toString();
	}

	// Operations

	/**
	 * Writes the body parts to the given buffer at its current position.
	 *
	 */
	@Override
	public void write(VarIntBuffer buffer, CryptoContext context) {
		int p = buffer.position();

		writeHeader(buffer);

		// The tag follows the token, as read expects.
		buffer.writeBytes(token);
		buffer.writeBytes(tag);

		// Record the packet length.
		length = buffer.position() - p;
	}

	/**
	 * Reads the body parts from the given buffer at its current position.
	 *
	 */
	@Override
	public void read(VarIntBuffer buffer, CryptoContext context) {
		// Remembered so the payload and length can be measured from the packet start.
		int p = buffer.position();

		readHeader(buffer);

		// The token is everything except the final 16 bytes, which form the tag; a body under 16
		// bytes gives a negative length.
		token = buffer.readBytes(buffer.remaining() - 16);
		// Payload covers header plus token, excluding the tag, and is taken before the tag is
		// read.
		payload = buffer.copyRange(p, buffer.position() - p);
		tag = buffer.readRemaining();

		// Record the packet length.
		length = buffer.position() - p;
	}
}
