package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ByteBufferTest {
	@Test
	void appendsSearchesReplacesAndDecodes() throws Exception {
		ByteBuffer buf = new ByteBuffer(4).setCharset("UTF-8");
		buf.append("a\u00e9b");
		assertEquals(4, buf.length());
		buf.replace(new byte[] { 'b' }, new byte[] { 'c', 'c' });
		assertEquals("a\u00e9cc", buf.toString2());
		assertEquals(3, buf.indexOf(new byte[] { 'c' }));

		buf.clear();
		buf.appendInt(0x01020304).appendLong(-1L);
		assertEquals(0x01020304, ByteUtils.readInt(buf.toBytes(), 0));
		assertEquals(-1L, ByteUtils.readLong(buf.toBytes(), 4));
		assertEquals("xy", new ByteBuffer("xy").toString());
	}

	@Test
	void appendsARangeFromAnOffsetAndFindsATokenAtTheEnd() {
		ByteBuffer buf = new ByteBuffer(4);
		buf.append(new byte[] { 'x', 'a', 'b', 'c' }, 1, 3);
		assertArrayEquals(new byte[] { 'a', 'b', 'c' }, buf.toBytes());
		assertEquals(2, ByteBuffer.indexOf(buf.toBytes(), new byte[] { 'c' }, 0));
	}
}
