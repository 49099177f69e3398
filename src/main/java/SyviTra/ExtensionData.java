package SyviTra;

/**
 * One extension: its OID and the contents of its extnValue OCTET STRING.
 */
class ExtensionData {
	public String oid = "";
	public byte[] value = Constants.EMPTY_BYTES;

	/** Reads the extensions of a SEQUENCE OF Extension into list. */
	public static void readAll(Asn1Reader r, java.util.Vector<ExtensionData> list) {
		r.beginSequence();
		while (r.hasMore()) {
			ExtensionData ext = new ExtensionData();
			r.beginSequence();
			ext.oid = r.readObjectId();
			if (r.peekTag() == 1) {
				r.readBoolean(); // critical
			}
			ext.value = r.readBytes();
			r.endSequence();
			list.add(ext);
		}
		r.endSequence();
	}
}
