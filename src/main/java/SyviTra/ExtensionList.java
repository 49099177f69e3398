package SyviTra;

import java.util.Vector;

/**
 * Extensions ::= SEQUENCE OF Extension
 */
class ExtensionList {
	private final Vector<ExtensionEntry> entries = new Vector<ExtensionEntry>();

	public void add(ExtensionEntry entry) {
		entries.add(entry);
	}

	public byte[] encode() {
		BinaryWriter w = new BinaryWriter();
		w.beginSequence();
		for (ExtensionEntry e : entries) {
			e.writeTo(w);
		}
		w.endSequence();
		return w.toByteArray();
	}
}
