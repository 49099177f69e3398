package SyviTra;

/**
 * One ASN.1 element decoded from a byte array: decode checks the tag at the offset, and when the
 * whole element is there, hands its content to decodeFrom. Until decoding completes it consumes
 * nothing, so it can be called again once more input has arrived. The plain node keeps its
 * content octets in value and encodes them back under its tag.
 */
class AsnNode {
	public int tag = 0x30;
	public boolean complete = false;
	public int contentStart = -1;
	public int contentEnd = -1;
	public byte[] value = Constants.EMPTY_BYTES;

	public void encode(BinaryWriter writer) throws ParseException {
		writer.writeElement(tag, value);
	}

	public int decode(byte[] inBytes, int offset) {
		if (complete || offset >= inBytes.length || peekTag(inBytes, offset) != tag) {
			return offset;
		}
		Asn1Reader reader = new Asn1Reader(inBytes, offset, inBytes.length - offset);
		try {
			value = reader.readContent(tag);
		} catch (IllegalStateException | ArrayIndexOutOfBoundsException e) {
			return offset; // not all of the element is there yet
		}
		contentEnd = reader.getOffset();
		contentStart = contentEnd - value.length;
		int pos = decodeFrom(inBytes, contentStart);
		return complete ? pos : offset;
	}

	/** Decodes the content that starts at startPos; returns the position reached. */
	protected int decodeFrom(byte[] inBytes, int startPos) {
		return finishDecoding(inBytes, contentEnd);
	}

	/** Marks decoding complete when the content was used up exactly; returns the end of the element. */
	protected int finishDecoding(byte[] inBytes, int pos) {
		complete = pos == contentEnd;
		return contentEnd;
	}

	/** Adds decoded content octets to value. */
	protected void appendContent(byte[] block, int offset, int length) {
		byte[] joined = java.util.Arrays.copyOf(value, value.length + length);
		System.arraycopy(block, offset, joined, value.length, length);
		value = joined;
	}

	public byte[] getBytes() {
		BinaryWriter writer = new BinaryWriter();
		try {
			encode(writer);
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
		return writer.toByteArray();
	}

	public static int peekTag(byte[] inBytes, int offset) {
		return inBytes[offset] & 0xFF;
	}

	/** An optional element that is left out is not present; containers then write nothing for it. */
	public boolean present = true;

	public void setPresent(boolean present) {
		this.present = present;
	}

	public boolean isPresent() {
		return present;
	}
}
