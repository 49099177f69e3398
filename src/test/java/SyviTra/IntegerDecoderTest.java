package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.sql.Types;

import org.junit.jupiter.api.Test;

class IntegerDecoderTest {
	@Test
	void decodesIntFieldsAndZeroPastTheEnd() throws Exception {
		FieldBuffer record = new FieldBuffer(new ValueStream(ByteBuffer.allocate(4).putInt(70000).array()), new ValueStream(ByteBuffer.allocate(4).putInt(-2).array()));
		IntegerDecoder decoder = new IntegerDecoder(null, null);
		assertEquals(70000, decoder.decodeField(record, 0, false, null).getValue());
		assertEquals(-2, decoder.decodeField(record, 1, false, null).getValue());
		assertEquals(0, decoder.decodeField(record, 5, false, null).getValue());
	}

	@Test
	void decodingAgainRereadsButEndOfStreamKeepsTheValue() throws Exception {
		ValueStream stream = new ValueStream(new byte[] { 0, 0, 1, 0 });
		FieldBuffer record = new FieldBuffer(stream);
		IntegerDecoder decoder = new IntegerDecoder(null, null);
		decoder.decodeField(record, 0, false, null);
		assertEquals(256, decoder.decodeField(record, 0, false, null).getValue());
		stream.setValue("kept");
		assertEquals("kept", decoder.decodeField(record, 0, true, null).getValue());
	}

	@Test
	void bigIntColumnReadsLongsAndRejectsShortFields() throws Exception {
		BigIntColumn column = new BigIntColumn(null, null);
		FieldBuffer record = new FieldBuffer(new ValueStream(ByteBuffer.allocate(8).putLong(1L << 40).array()), new ValueStream(new byte[4]));
		assertEquals(1L << 40, column.decodeField(record, 0, false, null).getValue());
		assertEquals(Types.BIGINT, column.getSqlType());
		assertThrows(ParseException.class, () -> column.decodeField(record, 1, false, null));
	}
}
