package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;
import org.junit.jupiter.api.Test;

class Asn1RecordTest {

	private static Asn1Reader reader(BinaryWriter w) {
		return new Asn1Reader(w.toByteArray());
	}

	@Test
	void recordsReadBackWhatTheyWrite() {
		StringPair pair = new StringPair();
		pair.first = "a";
		pair.second = "\u00e9t\u00e9";
		BinaryWriter w = new BinaryWriter();
		pair.write(w);
		StringPair pair2 = new StringPair();
		pair2.read(reader(w));
		assertEquals("\u00e9t\u00e9", pair2.second);

		BlobTriplet blobs = new BlobTriplet();
		blobs.firstBlob = new byte[] { 1 };
		blobs.secondBlob = new byte[300];
		blobs.thirdBlob = new byte[] { 3 };
		w = new BinaryWriter();
		blobs.writeTo(w);
		BlobTriplet blobs2 = new BlobTriplet();
		blobs2.readFrom(reader(w));
		assertEquals(300, blobs2.secondBlob.length);
		assertArrayEquals(new byte[] { 3 }, blobs2.thirdBlob);

		EntryList list = new EntryList();
		list.addEntry("1.2.840.113549.1.9.3", new byte[] { 6, 1, 42 });
		EntryList list2 = new EntryList();
		list2.read(new Asn1Reader(list.toBytes()));
		assertTrue(list2.hasEntry("1.2.840.113549.1.9.3"));
		assertArrayEquals(new byte[] { 6, 1, 42 }, list2.findEntry("1.2.840.113549.1.9.3").values.get(0));
	}

	@Test
	void optionalFieldsAreLeftOutAndReadBackAsAbsent() {
		TreeNode node = new TreeNode();
		node.name = "root";
		BinaryWriter w = new BinaryWriter();
		node.write(w);
		TreeNode back = new TreeNode();
		back.read(reader(w));
		assertNull(back.children);

		node.children = new Vector<TreeItem>();
		node.children.add(new TreeItem());
		w = new BinaryWriter();
		node.write(w);
		back.read(reader(w));
		assertEquals(1, back.children.size());

		Payload p = new Payload();
		p.addRecords(new Vector<AttributeEntry>());
		p.digest = new byte[] { 9 };
		w = new BinaryWriter();
		p.write(w);
		Payload p2 = new Payload();
		p2.read(reader(w));
		assertEquals(1, p2.records.size());
		assertNull(p2.signature);
		p.signature = new byte[] { 7 };
		w = new BinaryWriter();
		p.write(w);
		p2 = new Payload();
		p2.read(reader(w));
		assertArrayEquals(new byte[] { 7 }, p2.signature);
	}

	@Test
	void readerChecksTagsAndLengths() {
		BinaryWriter w = new BinaryWriter();
		w.writeObjectId("1.2.840.113549.1.7.2");
		w.writeInteger(-129);
		Asn1Reader r = reader(w);
		assertEquals("1.2.840.113549.1.7.2", r.readObjectId());
		assertEquals(-129, r.readInteger());
		assertFalse(r.hasMore());
		assertThrows(IllegalStateException.class, r::readBytes);

		// a SEQUENCE is expected where an OCTET STRING stands
		assertThrows(IllegalStateException.class, () -> new Asn1Reader(new byte[] { 4, 0 }).beginSequence());
		// the length runs past the data
		assertThrows(IllegalStateException.class, () -> new Asn1Reader(new byte[] { 4, 5, 1 }).readBytes());
	}
}
