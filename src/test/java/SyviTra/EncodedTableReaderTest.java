package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class EncodedTableReaderTest {
	/** A table at `at` with its vtable at `vt`, whose slots 4, 6, ... hold the given offsets. */
	private static void table(ByteBuffer b, int vt, int at, int... slots) {
		b.putShort(vt, (short) (4 + 2 * slots.length));
		for (int i = 0; i < slots.length; i++)
			b.putShort(vt + 4 + 2 * i, (short) slots[i]);
		b.putInt(at, at - vt);
	}

	/** A reference at `from` to the table, vector or string at `to`. */
	private static void ref(ByteBuffer b, int from, int to) {
		b.putInt(from, to - from);
	}

	private static ByteBuffer buffer() {
		return ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
	}

	@Test
	void readsTheBatchColumnsTheSchemaDescribesWithDictionaryKeysByKey() throws Exception {
		ByteBuffer s = buffer();
		// schema: slot 6 is the vector of two fields
		table(s, 0, 100, 0, 4);
		ref(s, 104, 200);
		s.putInt(200, 2);
		ref(s, 204, 240);
		ref(s, 208, 280);
		// "flag": a boolean (6); "n": a string (5) whose values are keys of dictionary 7
		table(s, 20, 240, 4, 0, 8);
		ref(s, 244, 320);
		s.put(248, (byte) ColumnTypes.BOOL);
		table(s, 40, 280, 4, 0, 8, 0, 12);
		ref(s, 284, 340);
		s.put(288, (byte) 5);
		ref(s, 292, 380);
		table(s, 60, 380, 4);
		s.putLong(384, 7L);
		s.putInt(320, 4).put(324, "flag".getBytes(StandardCharsets.US_ASCII));
		s.putInt(340, 1).put(344, (byte) 'n');

		ByteBuffer r = buffer();
		// batch: 3 rows (slot 4), two vector sizes (slot 6) and four buffers (slot 8)
		table(r, 0, 100, 4, 12, 16);
		r.putLong(104, 3L);
		ref(r, 112, 200);
		ref(r, 116, 240);
		r.putInt(200, 2).putLong(204, 3).putLong(212, 1).putLong(220, 3).putLong(228, 0);
		r.putInt(240, 4).putLong(244, 0).putLong(252, 1).putLong(260, 8).putLong(268, 1)
				.putLong(276, 16).putLong(284, 0).putLong(292, 24).putLong(300, 12);
		// body at 400: rows 0 and 2 of "flag" are set, true and false; the keys are 5, 0 and 9
		r.put(400, (byte) 0b101).put(408, (byte) 0b001).putInt(424, 5).putInt(428, 0).putInt(432, 9);

		EncodedTableReader reader = new EncodedTableReader(100, r.array(), 4);
		reader.setStrides(400, 0);
		reader.readTableLayout(new BinaryTable(100, s.array(), 0));

		assertEquals(3L, reader.getLength());
		assertEquals(2, reader.getVectorCount());
		assertEquals(4, reader.getReaderCount());
		AbstractColumnVector flag = reader.getColumnByName("flag");
		assertEquals(true, flag.getObject(0));
		assertTrue(flag.isNull(1));
		assertEquals(false, flag.getObject(2));
		assertNull(reader.getColumnByName("n"), "a dictionary column is kept by its dictionary's key");
		assertEquals(9, reader.getGroupColumn(7L, "n").getObject(2));
		assertEquals(1, reader.getGroupByKey(7L).size());
		assertNull(reader.getGroupColumn(8L, "n"));
	}

	@Test
	void readsADoubleColumnAsEightByteValues() throws Exception {
		ByteBuffer s = buffer();
		table(s, 0, 100, 0, 4);
		ref(s, 104, 200);
		s.putInt(200, 1);
		ref(s, 204, 240);
		// "d": a floating point (3) whose type table gives precision 2 (DOUBLE) in slot 4
		table(s, 20, 240, 4, 0, 8, 12);
		ref(s, 244, 320);
		s.put(248, (byte) ColumnTypes.FLOATING_POINT);
		ref(s, 252, 280);
		table(s, 60, 280, 4);
		s.putShort(284, (short) 2);
		s.putInt(320, 1).put(324, (byte) 'd');

		ByteBuffer r = buffer();
		table(r, 0, 100, 4, 12, 16);
		r.putLong(104, 3L);
		ref(r, 112, 200);
		ref(r, 116, 240);
		r.putInt(200, 1).putLong(204, 3).putLong(212, 0);
		r.putInt(240, 2).putLong(244, 0).putLong(252, 1).putLong(260, 8).putLong(268, 24);
		r.put(400, (byte) 0b111).putDouble(408, 3.14159).putDouble(416, -2.5).putDouble(424, 1e10);

		EncodedTableReader reader = new EncodedTableReader(100, r.array(), 4);
		reader.setStrides(400, 0);
		reader.readTableLayout(new BinaryTable(100, s.array(), 0));
		AbstractColumnVector d = reader.getColumnByName("d");
		assertEquals(3.14159, d.getObject(0));
		assertEquals(-2.5, d.getDouble(1));
		assertEquals(1e10, d.getObject(2));
	}
}
