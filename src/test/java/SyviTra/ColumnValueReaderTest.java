package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TMemoryBuffer;
import org.junit.jupiter.api.Test;

/** Values of a column-wise Thrift row set read record by record through ColumnValueReader. */
class ColumnValueReaderTest {
	private static ColumnDescriptor2 column(int kind, FieldStruct.Type type, int nullBits, Object... values) {
		ColumnDescriptor2.Values set = new ColumnDescriptor2.Values(type).set(1, Arrays.asList(values))
			.set(2, ByteBuffer.wrap(new byte[] { (byte) nullBits }));
		return new ColumnDescriptor2().set(kind, set);
	}

	/** The row set as it comes off the wire. */
	private static RowSchema received(RowSchema sent) throws Exception {
		TMemoryBuffer buffer = new TMemoryBuffer(256);
		sent.write(new TBinaryProtocol(buffer));
		RowSchema rows = new RowSchema();
		rows.read(new TBinaryProtocol(buffer));
		return rows;
	}

	@Test
	void readsTypedValuesAndNullsOfTheCurrentRow() throws Exception {
		RowSchema sent = new RowSchema(0, new ArrayList<>());
		sent.addToColumns(column(4, FieldStruct.Type.I32, 0b10, 7, 0));
		sent.addToColumns(column(7, FieldStruct.Type.STRING, 0b01, "", "12"));
		sent.addToColumns(column(5, FieldStruct.Type.I64, 0, 5000000000L, 1L));
		sent.addToColumns(column(1, FieldStruct.Type.BOOL, 0, true, false));
		sent.addToColumns(column(8, FieldStruct.Type.BINARY, 0, ByteBuffer.wrap(new byte[] { 1, (byte) 0xAB }), ByteBuffer.allocate(0)));
		sent.addToColumns(new ColumnDescriptor2());
		ColumnValueReader reader = new ColumnValueReader(null, null, received(sent), null);

		assertEquals(7, reader.readColumn(0, Types.INTEGER));
		assertEquals("7", reader.readColumn(0, Types.VARCHAR));
		assertNull(reader.readColumn(1, Types.VARCHAR));
		assertEquals(5000000000L, reader.readColumn(2, -99));
		assertEquals(Boolean.TRUE, reader.readColumn(3, Types.BOOLEAN));
		assertEquals("01AB", reader.readColumn(4, Types.VARCHAR));

		reader.rowIndex = 1;
		assertNull(reader.readColumn(0, Types.INTEGER));
		assertEquals(12L, reader.readColumn(1, Types.BIGINT));
		assertEquals(1, reader.readColumn(2, Types.INTEGER));
		assertEquals("false", reader.readColumn(3, Types.VARCHAR));

		Exception e = assertThrows(ConfigException.class, () -> reader.readColumn(5, Types.VARCHAR));
		assertTrue(e.getMessage().contains("doesn't support the data type"), e.getMessage());
	}
}
