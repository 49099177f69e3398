package SyviTra;

/**
 * An element of a table's vector of records; readFrom points the record at the element's table
 * and returns it.
 */
public class ElementRecord extends FlatBufferTable {
	public ElementRecord() {
		super(0, null);
	}

	private ElementRecord(int position, byte[] buffer) {
		super(position, buffer);
	}

	public ElementRecord readFrom(int position, byte[] buffer) {
		return new ElementRecord(position, buffer);
	}
}
