package SyviTra;

/**
 * The header of a ReadableEntry: the type code of its values.
 */
class ColumnEntry {
	public int type = 0;

	public void readFrom(Asn1Reader reader) {
		type = reader.readInteger();
	}
}
