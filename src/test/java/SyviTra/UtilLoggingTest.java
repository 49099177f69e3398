package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class UtilLoggingTest {
	@Test
	void formatFillsArgumentsAndKeepsQuotes() {
		assertEquals("Invalid 'executor' parameter value: null.",
				Messages.format("Invalid '{0}' parameter value: {1}.", new Object[] { "executor", "null" }));
		assertEquals("No parameter named [x] was found.", Messages.getMessage("No parameter named [{0}] was found.", "x"));
		// Without arguments the pattern is returned as is, braces included.
		assertEquals("Keep {0} and 'it'", Messages.get("Keep {0} and 'it'"));
		assertEquals("", Messages.format("", "a"));
	}

	@Test
	void createExceptionCarriesStateAndCause() {
		Exception cause = new IllegalStateException("boom");
		ConfigException e = Messages.createException(null, "ExecutionException", "Invalid query [{0}].", cause, new Object[] { "q" });
		assertEquals("ExecutionException", e.getCode());
		assertEquals("Invalid query [q].", e.getMessage());
		assertSame(cause, e.getCause());
	}

	@Test
	void messageLogDrainsOnce() {
		MessageLog log = new MessageLog();
		assertNull(log.drain());
		log.add(2, "CODE", "Handler: {0}", "h1");
		log.add(3, null, "second");
		assertEquals(2, log.size());
		ArrayList<LogEntry> entries = log.drain();
		assertEquals(0, log.size());
		assertNull(log.drain());
		LogEntry first = entries.get(0);
		assertEquals(2, first.level);
		assertEquals("CODE", first.name);
		assertEquals("Handler: {0}", first.pattern);
		assertArrayEquals(new Object[] { "h1" }, first.args);
	}

	@Test
	void readsBoundOdbcStructsFromNativeBuffer() throws Exception {
		ByteBuffer b = ByteBuffer.allocate(64).order(ByteOrder.nativeOrder());
		b.putShort(0, (short) 2024).putShort(2, (short) 2).putShort(4, (short) 29)
				.putShort(6, (short) 13).putShort(8, (short) 45).putShort(10, (short) 59).putInt(12, 123456700);
		BufferRecordReader r = new BufferRecordReader(new Codec("UTF-8"), new Codec("UTF-8"));
		DateValue d = r.readDateValue(b, 0);
		assertEquals(2024, d.year);
		assertEquals(2, d.month);
		assertEquals(29, d.day);
		SixShortRecord ts = r.readSixShortRecord(b, 0);
		assertEquals(13, ts.hour);
		assertEquals(59, ts.second);
		assertEquals(123456700, ts.fraction);
		ShortTripletRecord t = r.readShortTripletRecord(b, 6);
		assertEquals(13, t.hour);
		assertEquals(45, t.minute);
		assertEquals(59, t.second);
		// The extended time skips two bytes so its fraction is read at offset 8.
		b.putShort(20, (short) 1).putShort(22, (short) 2).putShort(24, (short) 3).putInt(28, 42);
		ShortsAndIntRecord te = r.readShortsAndIntRecord(b, 20);
		assertEquals(3, te.second);
		assertEquals(42, te.fraction);
		assertEquals(0, b.position());
	}

	@Test
	void readsGuidAndNumeric() throws Exception {
		ByteBuffer b = ByteBuffer.allocate(32).order(ByteOrder.nativeOrder());
		b.putInt(0, 0x12345678).putShort(4, (short) 0x9abc).putShort(6, (short) 0x0def);
		for (int i = 0; i < 8; i++) b.put(8 + i, (byte) i);
		GuidValue g = new BufferRecordReader(null, null).readGuidValue(b, 0);
		assertEquals(0x12345678, g.data1);
		assertEquals((short) 0x9abc, g.data2);
		assertEquals(0x0def, g.data3);
		assertArrayEquals(new byte[] { 0, 1, 2, 3, 4, 5, 6, 7 }, g.data4);
		ByteBuffer n = ByteBuffer.allocate(19);
		n.put(0, (byte) 5).put(1, (byte) 2).put(2, (byte) 1).put(3, (byte) 0x39).put(4, (byte) 0x30);
		FlagRecord num = new BufferRecordReader(null, null).readFlagRecord(n, 0);
		assertEquals(5, num.precision);
		assertEquals(2, num.scale);
		assertEquals(1, num.sign);
		assertEquals(16, num.val.length);
		assertEquals(0x39, num.val[0]);
	}
}
