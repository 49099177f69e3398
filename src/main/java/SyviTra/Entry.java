package SyviTra;

import java.util.Vector;

/**
 * One id-tagged entry: SEQUENCE { OBJECT IDENTIFIER id, SET OF values }, each value kept encoded.
 */
class Entry {
	public String id = "";
	public Vector<byte[]> values = new Vector<byte[]>();

	public void read(Asn1Reader r) {
		r.beginSequence();
		id = r.readObjectId();
		values.clear();
		r.beginSequence(0x31);
		while (r.hasMore()) {
			values.add(r.readElement());
		}
		r.endSequence();
		r.endSequence();
	}

	public void write(BinaryWriter w) {
		w.beginSequence();
		w.writeObjectId(id);
		w.beginSequence(0x31);
		for (byte[] v : values) {
			w.write(v);
		}
		w.endSequence();
		w.endSequence();
	}
}
