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

		w = new BinaryWriter();
		w.beginSequence();
		w.writeBoolean(true);
		w.endSequence();
		OptionalFlags flags = new OptionalFlags();
		flags.readFrom(reader(w));
		assertTrue(flags.enabled);
		assertEquals(-1, flags.limit);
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

	@Test
	void aPageRecordCutAnywhereIsReportedAsTruncated() {
		BinaryWriter w = new BinaryWriter();
		w.beginSequence();
		w.writeInteger(1);
		w.writeString("page");
		EntryList entries = new EntryList();
		for (int i = 0; i < 7; i++)
			entries.addEntry("1.2.840.113549.1.9." + i, new byte[] { 4, 20, (byte) i, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		entries.write(w);
		w.endSequence();
		byte[] record = w.toByteArray();
		new PageRecord().read(new Asn1Reader(record));
		for (int cut = 1; cut < record.length; cut++) {
			byte[] part = java.util.Arrays.copyOf(record, record.length - cut);
			IllegalStateException e = assertThrows(IllegalStateException.class, () -> new PageRecord().read(new Asn1Reader(part)), "cut by " + cut);
			assertEquals("ASN.1: element runs past the end of the data", e.getMessage(), "cut by " + cut);
		}
	}

	@Test
	void protocolStateReadsHeaderBodyAndTrailingPayload() {
		BinaryWriter w = new BinaryWriter();
		w.beginSequence();
		w.beginSequence();
		w.writeInteger(2);
		w.writeString("page");
		w.beginSequence(0x31);
		w.endSequence();
		w.endSequence();
		Sequence alg = new Sequence();
		alg.oid = "1.2.840.113549.1.1.11";
		alg.writeTo(w);
		w.writeBytes(3, new byte[] { 0, 9 });
		w.endSequence();

		ProtocolState state = new ProtocolState();
		state.serialize(reader(w), 0x30);
		assertEquals(2, state.header.version);
		assertArrayEquals(new byte[] { 12, 4, 'p', 'a', 'g', 'e' }, state.header.pageInfo.encoded);
		assertEquals("1.2.840.113549.1.1.11", state.body.oid);
		assertArrayEquals(new byte[] { 3, 2, 0, 9 }, state.payload);
	}

	@Test
	void keyAlgorithmParamsRoundTripAndDefaultToSha256() {
		KeyAlgorithmParams p = new KeyAlgorithmParams();
		p.algorithmId.oid = "2.16.840.1.101.3.4.2.3";
		p.seed = new byte[] { 1, 2, 3 };
		BinaryWriter w = new BinaryWriter();
		p.writeTo(w);
		KeyAlgorithmParams p2 = new KeyAlgorithmParams();
		p2.readFrom(reader(w));
		assertEquals("2.16.840.1.101.3.4.2.3", p2.algorithmId.oid);
		assertArrayEquals(new byte[] { 1, 2, 3 }, p2.seed);
		assertNull(p2.optionalParams);

		w = new BinaryWriter();
		w.beginSequence();
		w.writeBytes(new byte[] { 7 });
		w.endSequence();
		p2.readFrom(reader(w));
		assertEquals("2.16.840.1.101.3.4.2.1", p2.algorithmId.oid);
		assertArrayEquals(new byte[] { 7 }, p2.seed);
	}

	@Test
	void taggedRecordsReadWhatTheWriterWritesAndSkipAbsentParts() {
		StringBytesMessage m = new StringBytesMessage();
		m.text = "t";
		m.bytes = new byte[] { 1, 2 };
		BinaryWriter w = new BinaryWriter();
		m.writeTo(w, 0xA1);
		StringBytesMessage m2 = new StringBytesMessage();
		m2.readFrom(reader(w), 0xA1);
		assertEquals("t", m2.text);
		assertArrayEquals(new byte[] { 1, 2 }, m2.bytes);
		// PayloadHolder and EncodedPayload read the same layout, under the tag they are given
		PayloadHolder holder = new PayloadHolder();
		holder.readFrom(reader(w), 0xA1);
		EncodedPayload encoded = new EncodedPayload();
		encoded.read(reader(w), 0xA1);
		assertArrayEquals(holder.data, encoded.data);
		assertEquals("t", encoded.text);
		BinaryWriter tagged = w;
		assertThrows(IllegalStateException.class, () -> new PayloadHolder().readFrom(reader(tagged), 0x30));

		BinaryRecord record = new BinaryRecord();
		record.content = new byte[] { 4, 1, 9 };
		w = new BinaryWriter();
		record.writeTo(w, 0x30);
		BinaryRecord record2 = new BinaryRecord();
		record2.readFrom(reader(w), 0x30);
		assertNull(record2.metadata);
		record.metadata = new byte[] { (byte)0xA0, 2, 5, 0 };
		w = new BinaryWriter();
		record.writeTo(w, 0x30);
		record2.readFrom(reader(w), 0x30);
		assertArrayEquals(record.metadata, record2.metadata);
		assertArrayEquals(record.content, record2.content);

		w = new BinaryWriter();
		w.beginSequence();
		w.writeString("x");
		w.endSequence();
		ReadableRecord readable = new ReadableRecord();
		readable.readFrom(reader(w));
		assertNull(readable.data);

		w = new BinaryWriter();
		w.beginSequence(0xA2);
		w.writeBytes(new byte[] { 3 });
		w.writeString("s");
		w.endSequence();
		TaggedFields fields = new TaggedFields();
		fields.readFrom(reader(w), 0xA2);
		assertEquals("s", fields.m_text);
		assertNull(fields.m_nested);

		w = new BinaryWriter();
		w.beginSequence();
		w.writeInteger(1);
		Sequence alg = new Sequence();
		alg.oid = "2.16.840.1.101.3.4.2.1";
		alg.writeTo(w);
		w.writeBytes(new byte[] { 8 });
		w.endSequence();
		StreamRecord stream = new StreamRecord();
		stream.readFrom(reader(w), 0x30);
		assertNull(stream.name);
		assertEquals("2.16.840.1.101.3.4.2.1", stream.tags.oid);
		assertArrayEquals(new byte[] { 8 }, stream.payload);
	}

	@Test
	void nodesDecodeWhatTheyEncode() throws Exception {
		java.security.KeyPairGenerator gen = java.security.KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		byte[] cert = SmimeSigningStreamTest.selfSigned(gen.generateKeyPair(), "1.2.840.113549.1.1.11", "SHA256withRSA");
		SequenceEncoder ext = new SequenceEncoder();
		ext.tag = 0xA0;
		BinaryWriter info = new BinaryWriter();
		info.writeInteger(1);
		info.write(cert);
		info.writeElement(0x31, Constants.EMPTY_BYTES);
		ext.firstField.value = info.toByteArray();
		ext.secondField.value = new BinaryWriter() {{ writeObjectId("1.2.840.113549.1.1.11"); }}.toByteArray();
		ext.thirdField.value = new byte[] { 0, 5 };
		ExtendedCertificateOrCertificate choice = new ExtendedCertificateOrCertificate();
		choice.extendedChoice = ext;
		byte[] encoded = choice.getBytes();
		ExtendedCertificateOrCertificate back = new ExtendedCertificateOrCertificate();
		assertEquals(encoded.length, back.decode(encoded, 0));
		assertTrue(back.complete);
		assertEquals(1, back.extendedChoice.firstField.version.value);
		assertArrayEquals(cert, back.extendedChoice.firstField.certificate.encoded);
		assertEquals("1.2.840.113549.1.1.11", back.extendedChoice.secondField.algorithm.oid);
		assertArrayEquals(new byte[] { 0, 5 }, back.extendedChoice.thirdField.value);
		assertArrayEquals(encoded, back.getBytes());

		DistributionPoints points = new DistributionPoints();
		DistributionPointEntry point = new DistributionPointEntry();
		point.value = new byte[] { (byte) 0xA0, 0 };
		points.elements.add(point);
		points.elements.add(new DistributionPointEntry());
		DistributionPoints points2 = new DistributionPoints();
		assertEquals(8, points2.decode(points.getBytes(), 0));
		assertEquals(2, points2.elements.size());
		assertArrayEquals(point.value, points2.elements.get(0).value);
		points.elements.add(new TailOperation());
		assertEquals(222, assertThrows(ParseException.class, () -> points.encode(new BinaryWriter())).getErrorCode());

		ChainedCodec digestInfo = new ChainedCodec();
		digestInfo.headCodec.value = new BinaryWriter() {{ writeObjectId("2.16.840.1.101.3.4.2.1"); }}.toByteArray();
		digestInfo.tailCodec.value = new byte[] { 1, 2, 3 };
		encoded = digestInfo.getBytes();
		ChainedCodec digestInfo2 = new ChainedCodec();
		assertEquals(encoded.length, digestInfo2.decode(encoded, 0));
		assertArrayEquals(digestInfo.headCodec.value, digestInfo2.headCodec.value);
		assertArrayEquals(new byte[] { 1, 2, 3 }, digestInfo2.tailCodec.value);
		// the tail is not an OCTET STRING: nothing is consumed
		encoded[encoded.length - 5] = 3;
		assertEquals(0, new ChainedCodec().decode(encoded, 0));
	}

	@Test
	void readOnlyRecordsReadTheLayoutTheyName() {
		BinaryWriter w = new BinaryWriter();
		w.beginSequence(0xA0);
		w.writeInteger(5);
		w.endSequence();
		ExtensionHolder holder = new ExtensionHolder();
		holder.read(reader(w));
		assertArrayEquals(new byte[] { 2, 1, 5 }, holder.element.content);
		assertNull(holder.items);
		w = new BinaryWriter();
		w.writeInteger(5);
		w.writeString("x");
		holder = new ExtensionHolder();
		holder.read(reader(w));
		assertNull(holder.element);
		assertEquals(2, holder.items.size());
		assertArrayEquals(new byte[] { 12, 1, 'x' }, holder.items.get(1).encoded);

		Sequence alg = new Sequence();
		alg.oid = "2.16.840.1.101.3.4.2.1";
		w = new BinaryWriter();
		w.beginSequence();
		w.writeInteger(3);
		alg.writeTo(w);
		alg.writeTo(w);
		w.beginSequence(0xA0);
		EntryList recipient = new EntryList(0xA0);
		recipient.addEntry("1.2.840.113549.1.9.3", new byte[] { 5, 0 });
		recipient.write(w);
		w.writeBytes(new byte[] { 7 });
		w.endSequence();
		alg.writeTo(w);
		w.writeBytes(new byte[] { 8 });
		EntryList signer = new EntryList(0xA1);
		signer.addEntry("1.2.840.113549.1.9.3", new byte[] { 5, 0 });
		signer.write(w);
		w.endSequence();
		TableEntry table = new TableEntry();
		table.read(reader(w));
		assertEquals(3, table.version);
		assertTrue(table.recipient.hasEntry("1.2.840.113549.1.9.3"));
		assertArrayEquals(new byte[] { 7 }, table.iv);
		assertEquals("2.16.840.1.101.3.4.2.1", table.unprotectedAttrs.oid);
		assertArrayEquals(new byte[] { 8 }, table.encryptedKey);
		assertTrue(table.signerInfo.hasEntry("1.2.840.113549.1.9.3"));
		w = new BinaryWriter();
		w.beginSequence();
		w.writeInteger(0);
		alg.writeTo(w);
		alg.writeTo(w);
		alg.writeTo(w);
		w.writeBytes(new byte[] { 8 });
		w.endSequence();
		table = new TableEntry();
		table.read(reader(w));
		assertNull(table.recipient);
		assertNull(table.signerInfo);
		assertArrayEquals(new byte[] { 8 }, table.encryptedKey);

		w = new BinaryWriter();
		w.beginSequence();
		w.writeString("n");
		w.writeInteger(4);
		w.beginSequence(0xA0);
		w.writeInteger(1);
		w.writeInteger(2);
		w.endSequence();
		w.endSequence();
		ReadableEntry entry = new ReadableEntry();
		entry.readFrom(reader(w));
		assertEquals("n", entry.name);
		assertEquals(4, entry.header.type);
		assertEquals(2, entry.values.items.size());
		assertArrayEquals(new byte[] { 2, 1, 2 }, entry.values.items.get(1));
		w = new BinaryWriter();
		w.beginSequence();
		w.writeString("n");
		w.writeInteger(4);
		w.writeBytes(new byte[] { 6 });
		w.endSequence();
		entry.readFrom(reader(w));
		assertEquals(1, entry.values.items.size());
		assertArrayEquals(new byte[] { 4, 1, 6 }, entry.values.items.get(0));
		w = new BinaryWriter();
		w.beginSequence();
		w.writeString("n");
		w.writeInteger(4);
		w.endSequence();
		entry = new ReadableEntry();
		entry.readFrom(reader(w));
		assertNull(entry.values);

		w = new BinaryWriter();
		w.beginSequence(0xA3);
		w.writeInteger(2);
		alg.writeTo(w);
		w.writeBytes(new byte[] { 1 });
		w.writeInteger(9);
		w.endSequence();
		SerialState state = new SerialState();
		state.read(reader(w), 0xA3);
		assertEquals(2, state.header.version);
		assertEquals("2.16.840.1.101.3.4.2.1", state.body.oid);
		assertArrayEquals(new byte[] { 4, 1, 1, 2, 1, 9 }, state.payload);
	}
}
