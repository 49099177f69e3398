package SyviTra;

class Envelope {
	public ParsedMessage header = new ParsedMessage();
	public Sequence meta = new Sequence();
	public byte[] payload = Constants.EMPTY_BYTES;
	// the tables the content lists, and those a MessageFilter keeps
	public TableInfo[] tables = new TableInfo[0];
	public TableInfo[] selectedTables;

	public void read(Asn1Reader r, int ev) {
		// The tag passed in as ev must match the encoding, and the fields must be read in this
		// order.
		r.beginSequence(ev);
		header.readFrom(r);
		meta.readFrom(r);
		payload = r.readContent(4);
		r.endSequence();
	}
}
