package SyviTra;

/**
 * An OpenPGP packet: its mode is the packet tag (RFC 4880 section 4.3), such as 10 for a marker
 * packet.
 */
class ChecksumReader {
	private int mode;

	protected void setMode(int mode) {
		this.mode = mode;
	}

	public int packetType() {
		return mode;
	}
}
