package SyviTra;

/**
 * The version number that heads a SerialState.
 */
class SerialHeader {
	public int version = 0;

	public void read(Asn1Reader reader) {
		version = reader.readInteger();
	}
}
