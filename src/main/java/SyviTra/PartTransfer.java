package SyviTra;

/**
 * How a message travels: the address of the link (node) it is sent to or received from.
 */
class PartTransfer {
	private final String address;

	PartTransfer(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
