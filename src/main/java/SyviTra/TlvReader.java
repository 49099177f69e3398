package SyviTra;

/** Reads the header (tag and length) of a DER element, and steps into it. */
class TlvReader {
	private final byte[] data;
	private int pos;
	private int tag;
	private int headerLength;
	private int length;

	public TlvReader(byte[] data) {
		this.data = data;
	}

	/** Reads the tag and length of the element at the current position, leaving the position there. */
	public void readHeader() {
		tag = data[pos] & 0xFF;
		int n = data[pos + 1] & 0xFF;
		headerLength = 2;
		if (n > 0x7F) {
			int k = n & 0x7F;
			for (n = 0; k > 0; k--)
				n = (n << 8) | (data[pos + headerLength++] & 0xFF);
		}
		length = n;
	}

	/** Steps into the content of the element at the current position. */
	public void enter() {
		readHeader();
		pos += headerLength;
	}

	/** Reads the OBJECT IDENTIFIER at the current position, in dotted form. */
	public String readValue() {
		Asn1Reader reader = new Asn1Reader(data, pos);
		String oid = reader.readObjectId();
		pos = reader.getOffset();
		return oid;
	}

	public int getTag() {
		return tag;
	}

	public int getHeaderLength() {
		return headerLength;
	}

	public int getLength() {
		return length;
	}
}
