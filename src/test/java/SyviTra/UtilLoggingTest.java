package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
	void handleMessagesWaitForALoggerAndAreReplayedOnceAsTraces(@TempDir File dir) throws Exception {
		assertEquals(0, cdata.odbc.databricks.OdbcCore.initialize("driver=" + System.getProperty("stub.native") + ";lang=UTF-8;unicode=UTF-16LE;platform=unix"));
		// An environment allocated before any log file is known keeps its messages in the deferred log.
		OdbcEnvironment env = new OdbcEnvironment(new cdata.odbc.databricks.NativeManager(), null, null);
		env.endTran((short) 0);
		File log = new File(dir, "handles.log");
		// As a connection does once its log file is set: the logger and level go to the parent, then the replay.
		env.logger = new DefaultActionLogger(LogWriterFactory.create(null, log.getPath(), 5, "1MB", 5), "NO_ID");
		env.logLevel = SqlHandle.LOG_LEVEL_INFO;
		env.replayDeferred();
		env.replayDeferred();
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		String call = "TRACE.NO_ID\tSQLEndTran(Handler: " + env.getGlobalRef() + ", completionType: 0)";
		assertTrue(text.contains(call), text);
		assertEquals(text.indexOf(call), text.lastIndexOf(call));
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

	@Test
	void byteBuffersAreDumpedAndCopied() {
		ByteBuffer slice = ByteBuffer.wrap(new byte[]{1, 10, -1, 7}, 1, 2);
		StringBuilder sb = new StringBuilder();
		ByteUtil.appendList(java.util.List.of(slice, ByteBuffer.wrap(new byte[200])), sb);
		assertTrue(sb.toString().startsWith("[0A FF, 00 00"));
		assertTrue(sb.toString().endsWith(" 00...]"));
		assertEquals(1 + 5 + 2 + (128 * 3 - 1) + 3 + 1, sb.length());
		// A slice is copied and its position stays; a whole array is handed back as it is.
		ByteBuffer dup = ByteUtil.duplicate(slice);
		assertArrayEquals(new byte[]{10, -1}, dup.array());
		assertEquals(1, slice.position());
		byte[] whole = {5, 6};
		assertSame(whole, ByteUtil.toByteArray(ByteBuffer.wrap(whole)));
		assertArrayEquals(new byte[]{10, -1}, ByteUtil.toByteArray(slice));
	}

	@Test
	void pagesAreReadInIndexOrder() throws Exception {
		PageBuffer<String> fixed = new PageBuffer<String>(2, PageBuffer.MODE_FIXED, null);
		fixed.addPage(1, java.util.List.of("b"));
		assertNull(fixed.fetchPage(0));
		fixed.addPage(0, java.util.List.of("a"));
		assertEquals(java.util.List.of("a"), fixed.fetchPage(0));
		assertEquals(java.util.List.of("b"), fixed.fetchPage(0));
		// With two slots a counting writer of five pages waits for the reader to free them.
		PageBuffer<Integer> counted = new PageBuffer<Integer>(2, PageBuffer.MODE_COUNTER, null);
		Thread writer = new Thread(() -> {
			for (int i = 0; i < 5; i++) {
				counted.addPage(-1, java.util.List.of(i));
			}
		});
		writer.start();
		java.util.List<Integer> read = new ArrayList<Integer>();
		while (read.size() < 5) {
			java.util.List<Integer> page = counted.fetchPage(0);
			if (page != null) {
				read.addAll(page);
			}
		}
		writer.join();
		assertEquals(java.util.List.of(0, 1, 2, 3, 4), read);
		assertEquals(5, counted.getWriteIndex());
	}

	@Test
	void pooledBuffersAreReusedWithinTheirQuota() throws Exception {
		BufferPool pool = new BufferPool(16, 64, 256, 1);
		PooledBuffer small = pool.getBuffer(10);
		assertEquals(16, small.getSize());
		// A request above the large size is rounded up to a power of two.
		assertEquals(1024, pool.getBuffer(1000).getSize());
		assertEquals(16 + 1024, pool.getAllocatedBytes());
		// At the quota a taker waits for a released buffer, and gets the same one; else it times out.
		Thread releaser = new Thread(() -> pool.releaseBuffer(small));
		releaser.start();
		assertSame(small, pool.getBuffer(16));
		releaser.join();
		pool.setWaitTimeout(50);
		RuntimeException e = assertThrows(RuntimeException.class, () -> pool.getBuffer(1));
		assertEquals("Timeout waiting for small buffer. Max 1 reached.", e.getMessage());
	}

	@Test
	void directoryNameRoundTripsThroughDer() {
		byte[] der = AttributeList.toBytes("CN=Alice, O=\"Acme, Inc\", 2.5.4.99=x");
		assertEquals("CN=Alice, O=\"Acme, Inc\", 2.5.4.99=x", AttributeList.fromBytes(der, false, false));
		// Hashing shows only unmapped names as the hex of their encoded value; keepOrder reverses.
		assertEquals("2.5.4.99=#0c0178, O=\"Acme, Inc\", CN=Alice", AttributeList.fromBytes(der, true, true));
		AttributeList b = new AttributeList();
		b.parse("CN=Alice");
		AttributeList a = new AttributeList();
		a.read(new Asn1Reader(AttributeList.toBytes("CN=Alice")));
		assertEquals(a, b);
		assertNotEquals(a, new AttributeList());
	}

	@Test
	void internerStackAndSplitBufferHelpers() {
		// The interner hands back the first string built for the same characters; case still counts.
		StringInterner names = StringInterner.create();
		String first = names.intern(new StringBuilder("xColumn"), 1);
		assertEquals("Column", first);
		assertSame(first, names.intern(new StringBuilder("Column")));
		assertEquals("COLUMN", names.intern(new StringBuilder("COLUMN")));
		assertEquals("", names.intern(new StringBuilder("abc"), 1, 0));
		IntStack stack = new IntStack(1);
		stack.push(1);
		stack.push(2);
		stack.setTop(5);
		assertEquals(5, stack.pop());
		assertEquals(1, stack.peek());
		// The second part is read from its offset once the index passes the first part.
		SplitByteBuffer split = new SplitByteBuffer();
		split.setParts(new byte[] { 1, 2 }, new byte[] { 9, 3, 4 }, 1);
		assertEquals(2, split.byteAt(1));
		assertEquals(3, split.byteAt(2));
		assertEquals(4, split.byteAt(3));
	}

	@Test
	void regexScannerReplacementsKeepTheRestOfTheInput() {
		RegexPattern digits = new RegexPattern("\\d+", 0);
		assertEquals("a#b22c", digits.matcher("a1b22c").replaceFirst("#"));
		assertEquals("a#b#c", digits.matcher("a1b22c").replaceAll("#"));
		assertEquals("abc", digits.matcher("abc").replaceAll("#"));
		assertEquals("abc", digits.matcher("abc").replaceFirst("#"));
	}
}
