package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import org.junit.jupiter.api.Test;

class IoUtilsTest
{
	@Test
	void splitsDottedNamesAndReadsWholeStreams()
	{
		StringList parts = new StringList();
		IoUtils.forEachDotSegment("catalog.schema.table", parts);
		assertEquals(List.of("catalog", "schema", "table"), parts);

		GrowableBuffer target = new GrowableBuffer();
		byte[] data = new byte[300000];
		data[299999] = 7;
		IoUtils.readStreamInto(new ByteArrayInputStream(data), target);
		assertArrayEquals(data, target.getBytes());

		InputStream broken = new InputStream() {
			public int read() throws IOException
			{
				throw new IOException("disk gone");
			}
		};
		ParseException e = assertThrows(ParseException.class, () -> IoUtils.readStreamInto(broken, target));
		assertEquals(113, e.getErrorCode());
	}

	@Test
	void createdStreamGivesFullReadsUntilTheEnd()
	{
		// the source hands out at most 3 bytes a read
		InputStream trickle = new ByteArrayInputStream(new byte[40]) {
			public synchronized int read(byte[] b, int off, int len)
			{
				return super.read(b, off, Math.min(len, 3));
			}
		};
		ChunkedStream stream = IoUtils.create(trickle);
		byte[] block = new byte[16];
		assertEquals(16, stream.read(block, 0, 16));
		assertEquals(16, stream.read(block, 0, 16));
		assertEquals(0, stream.getBytesCompleted());
		assertEquals(8, stream.read(block, 0, 16));
		assertEquals(-1, stream.read(block, 0, 16));
		assertEquals(40, stream.getBytesRead());
		assertEquals(40, stream.getBytesCompleted());
	}
}
