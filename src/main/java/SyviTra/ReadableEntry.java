/*
 * Reads one named entry from a Asn1Reader: a name, a ColumnEntry header, and then optionally
 * values. Values are read either as a tagged list of items or as a single item.
 */
package SyviTra;

class ReadableEntry {
	public String name = "";
	public ColumnEntry header = new ColumnEntry();
	public ValueBuffer values = null;
	/**
	 * Not changed by readFrom.
	 */
	public boolean nullable = true;

	public void readFrom(Asn1Reader reader) {
		reader.beginSequence();
		this.name = reader.readString();
		this.header.readFrom(reader);
		// values stays null when nothing follows the header, which tells "no values" apart from an
		// empty buffer.
		if (reader.hasMore()) {
			this.values = new ValueBuffer();
			// With the 0x20 flag bit set, items are read inside tag 160 until the reader reports
			// no more; without it exactly one item is read.
			if ((reader.peekTag() & 0x20) == 32) {
				reader.beginSequence(160);
				while (reader.hasMore()) {
					this.values.append(reader.readElement());
				}
				reader.endSequence();
			} else {
				this.values.append(reader.readElement());
			}
		}
		reader.endSequence();
	}
}
