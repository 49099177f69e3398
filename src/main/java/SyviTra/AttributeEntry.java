package SyviTra;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Vector;

/**
 * One attribute of a list, kept as its whole encoding. An entry of a directory name (a SET of
 * type and value SEQUENCEs) also gives its pairs; an entry made from pairs alone is written from
 * them.
 */
class AttributeEntry {
	public byte[] encoded = Constants.EMPTY_BYTES;
	public Vector<NameValuePair> pairs = new Vector<NameValuePair>();

	public void read(Asn1Reader reader) {
		encoded = reader.readElement();
		if ((encoded[0] & 0xFF) != 0x31)
			return;
		Asn1Reader set = new Asn1Reader(encoded);
		set.beginSequence(0x31);
		while (set.hasMore()) {
			NameValuePair pair = new NameValuePair();
			set.beginSequence();
			pair.name = set.readObjectId();
			pair.rawValue = set.readElement();
			// A BMPString is UTF-16; the other string types are read as UTF-8.
			byte[] content = new Asn1Reader(pair.rawValue).readBytes();
			pair.value = new String(content, pair.rawValue[0] == 0x1E ? StandardCharsets.UTF_16BE : StandardCharsets.UTF_8);
			set.endSequence();
			pairs.add(pair);
		}
		set.endSequence();
	}

	public void write(BinaryWriter writer) {
		if (encoded.length > 0 || pairs.isEmpty()) {
			writer.write(encoded);
			return;
		}
		writer.beginSequence(0x31);
		for (NameValuePair pair : pairs) {
			writer.beginSequence();
			writer.writeObjectId(IdentifierEscaper.oidOf(pair.name));
			writer.writeString(pair.value);
			writer.endSequence();
		}
		writer.endSequence();
	}

	/** Entries are equal when they encode alike. */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof AttributeEntry && Arrays.equals(toBytes(), ((AttributeEntry) obj).toBytes());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(toBytes());
	}

	private byte[] toBytes() {
		BinaryWriter writer = new BinaryWriter();
		write(writer);
		return writer.toByteArray();
	}
}
