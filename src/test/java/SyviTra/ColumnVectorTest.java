package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ColumnVectorTest {
	private static final int BODY = 512;
	private final ByteBuffer data = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
	private int header = 0;
	private int body = 0;

	/** Writes a buffer's bytes into the batch body and its offset and length into the buffer table. */
	private ByteReader buffer(byte... bytes) throws Exception {
		data.putLong(header, body).putLong(header + 8, bytes.length);
		data.put(BODY + body, bytes);
		ByteReader reader = new ByteReader(0, BODY, data.array(), header);
		header += ByteReader.BLOCK_SIZE;
		body += (bytes.length + 7) & ~7;
		return reader;
	}

	private static byte[] ints(int... values) {
		ByteBuffer b = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
		for (int v : values) b.putInt(v);
		return b.array();
	}

	private static byte[] floats(float... values) {
		ByteBuffer b = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
		for (float v : values) b.putFloat(v);
		return b.array();
	}

	@Test
	void readsABatchOfBooleanTimeListStructAndUnionColumnsWithNulls() throws Exception {
		AbstractColumnVector flags = ColumnTypes.fromSpec(new StreamContext("flag", ColumnTypes.BOOL, (short) 0, 1)).createVector();
		flags.initialize(new VectorInfo(4, 1), List.of(buffer((byte) 0b1011), buffer((byte) 0b1001)));
		assertEquals(Arrays.asList(true, false, null, true), Arrays.asList(
			flags.isNull(0) ? null : flags.getObject(0), flags.getObject(1), flags.isNull(2) ? null : flags.getObject(2), flags.getObject(3)));

		AbstractColumnVector millis = ColumnTypes.fromSpec(new StreamContext("t", ColumnTypes.TIME, (short) 1, 32)).createVector();
		millis.initialize(new VectorInfo(2, 0), List.of(buffer(), buffer(ints(1000, 86399999))));
		assertEquals(86399999, millis.getObject(1));
		Exception wide = assertThrows(ConfigException.class, () -> millis.getLong(0));
		assertEquals("Unsupported Long value unit: 1", wide.getMessage());

		StreamContext list = new StreamContext("xs", ColumnTypes.LIST, (short) 0, 0);
		list.getChildren().add(new StreamContext("item", ColumnTypes.FLOATING_POINT, (short) 0, 32));
		AbstractColumnVector lists = ColumnTypes.fromSpec(list).createVector();
		lists.initialize(new VectorInfo(4, 1), List.of(buffer((byte) 0b1011), buffer(ints(0, 2, 2, 2, 3))));
		lists.getChildren().get(0).initialize(new VectorInfo(3, 0), List.of(buffer(), buffer(floats(1.5f, 2.5f, 4f))));
		assertEquals(List.of(1.5f, 2.5f), lists.getObject(0));
		assertEquals(List.of(), lists.getObject(1));
		assertNull(lists.getObject(2));
		assertEquals(List.of(4f), lists.getObject(3));
		assertThrows(ConfigException.class, () -> lists.getChildren().get(0).getDouble(0));
		lists.close();

		StreamContext struct = new StreamContext("s", ColumnTypes.STRUCT, (short) 0, 0);
		struct.getChildren().add(new StreamContext("at", ColumnTypes.TIME, (short) 2, 64));
		AbstractColumnVector structs = ColumnTypes.fromSpec(struct).createVector();
		structs.initialize(new VectorInfo(1, 0), List.of(buffer()));
		structs.getChildren().get(0).initialize(new VectorInfo(1, 0), List.of(buffer(), buffer(ints(5, 1))));
		assertEquals(List.of(4294967301L), structs.getObject(0));
		assertEquals(4294967301L, structs.getLongAs(0, "at"));
		assertThrows(ConfigException.class, () -> structs.getObjectAs(0, "none"));

		// A union's members are named after their type; each row's type id picks the member.
		StreamContext union = new StreamContext("u", ColumnTypes.UNION, (short) 0, 0);
		union.getChildren().add(new StreamContext("bool", ColumnTypes.BOOL, (short) 0, 1));
		union.getChildren().add(new StreamContext("time", ColumnTypes.TIME, (short) 0, 32));
		AbstractColumnVector unions = ColumnTypes.fromSpec(union).createVector();
		unions.initialize(new VectorInfo(3, 0), List.of(buffer((byte) ColumnTypes.BOOL, (byte) ColumnTypes.TIME, (byte) 1)));
		unions.getChildren().get(0).initialize(new VectorInfo(3, 0), List.of(buffer(), buffer((byte) 0b001)));
		unions.getChildren().get(1).initialize(new VectorInfo(3, 0), List.of(buffer(), buffer(ints(0, 42, 0))));
		assertEquals(true, unions.getObject(0));
		assertEquals(42, unions.getObject(1));
		assertTrue(unions.isNull(2), "an unknown type id reads as null");
	}

	/** A type table whose first field (slot 4) is the given short, or that has no fields. */
	private static FlatBufferTable typeTable(Short first) {
		ByteBuffer b = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort(0, (short) (first == null ? 4 : 6)).putShort(2, (short) 8).putShort(4, (short) 4);
		b.putInt(8, 8);
		if (first != null) b.putShort(12, first);
		return new FlatBufferTable(8, b.array());
	}

	@Test
	void readsDatesAndUnionsInTheUnitAndModeTheirTypeTablesGive() throws Exception {
		AbstractColumnVector days = ColumnTypes.fromSpec(new StreamContext("d", ColumnTypes.DATE, (short) 0, 0).setTypeTable(typeTable((short) 0))).createVector();
		days.initialize(new VectorInfo(2, 0), List.of(buffer(), buffer(ints(19000, -1))));
		assertEquals(Arrays.asList(19000, -1), Arrays.asList(days.getObject(0), days.getObject(1)));
		// A date type without a unit is in milliseconds.
		AbstractColumnVector millis = ColumnTypes.fromSpec(new StreamContext("m", ColumnTypes.DATE, (short) 0, 0).setTypeTable(typeTable(null))).createVector();
		millis.initialize(new VectorInfo(1, 0), List.of(buffer(), buffer(ints(5, 1))));
		assertEquals(4294967301L, millis.getObject(0));
		assertThrows(ConfigException.class, () -> ColumnTypes.fromSpec(new StreamContext("x", ColumnTypes.DATE, (short) 0, 0)).createVector());

		StreamContext sparse = new StreamContext("u", ColumnTypes.UNION, (short) 0, 0).setTypeTable(typeTable(UnionType.MODE_SPARSE));
		sparse.getChildren().add(new StreamContext("time", ColumnTypes.TIME, (short) 0, 32));
		AbstractColumnVector unions = ColumnTypes.fromSpec(sparse).createVector();
		assertInstanceOf(SparseColumnReader.class, unions);
		unions.initialize(new VectorInfo(2, 0), List.of(buffer((byte) ColumnTypes.TIME, (byte) ColumnTypes.TIME)));
		unions.getChildren().get(0).initialize(new VectorInfo(2, 0), List.of(buffer(), buffer(ints(7, 8))));
		assertEquals(8, unions.getObject(1));
		Exception mode = assertThrows(ConfigException.class, () -> ColumnTypes.fromSpec(
			new StreamContext("v", ColumnTypes.UNION, (short) 0, 0).setTypeTable(typeTable((short) 3))).createVector());
		assertEquals("Illegal UNION mode: 3", mode.getMessage());
	}

	@Test
	void readsABitFieldOfFixedWidthRowsInEitherByteOrder() throws Exception {
		StreamContext field = new StreamContext("bits", 2, (short) 0, 16);
		ReversedColumn bits = new ReversedColumn(field, 4, 4, 16);
		bits.initialize(new VectorInfo(2, 0), List.of(buffer(), buffer((byte) 0x34, (byte) 0xA2, (byte) 0xF0, (byte) 0x00)));
		// Bytes stored least significant first are reversed: 0xA234 and 0x00F0.
		assertEquals(3L, bits.readObject(0));
		assertEquals(-1L, bits.readObject(1));
		assertEquals(15L, bits.readRaw(1));
		field.setByteOrder(2);
		assertEquals(-6L, bits.readObject(0));
		assertEquals(10L, bits.readRaw(0));
	}
}
