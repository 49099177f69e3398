package SyviTra;

import java.nio.charset.StandardCharsets;

/**
 * A GeneralName of a string form (rfc822Name, dNSName, URI, ...), written as a primitive element
 * under its context tag.
 */
class GeneralNameValue {
	public String value = "";
	private int tag = 0x82;

	public void setTag(int tag) {
		this.tag = tag;
	}

	public byte[] encode() {
		BinaryWriter w = new BinaryWriter();
		w.writeElement(tag, value.getBytes(StandardCharsets.US_ASCII));
		return w.toByteArray();
	}
}
