package SyviTra;

/**
 * A block of a received AMQP 1.0 message's bytes; a message's blocks together hold its sections.
 */
class PartHeader {
	private final byte[] data;

	PartHeader(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
