package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.CRC32;
import net.sf.sevenzipjbinding.ArchiveFormat;
import net.sf.sevenzipjbinding.ExtractOperationResult;
import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.util.ByteArrayStream;
import org.junit.jupiter.api.Test;

class PpmdEncoderTest
{
	private static byte[] encode(byte[] input, int order, int memorySize)
	{
		PpmdEncoder enc = new PpmdEncoder(order, memorySize);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1000];
		enc.setInput(input, 0, input.length);
		for (int n; (n = enc.readEncoded(buf, 0, buf.length)) > 0; )
			out.write(buf, 0, n);
		enc.finish();
		for (int n; (n = enc.readEncoded(buf, 0, buf.length)) > 0; )
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** A ZIP archive of one entry "a.txt" stored with method 98 (PPMd). */
	private static byte[] zip(byte[] packed, byte[] original)
	{
		CRC32 crc = new CRC32();
		crc.update(original);
		ByteBuffer z = ByteBuffer.allocate(packed.length + 200).order(ByteOrder.LITTLE_ENDIAN);
		byte[] name = "a.txt".getBytes(StandardCharsets.US_ASCII);
		z.putInt(0x04034b50).putShort((short) 63).putShort((short) 0).putShort((short) 98).putInt(0x00210000);
		z.putInt((int) crc.getValue()).putInt(packed.length).putInt(original.length);
		z.putShort((short) name.length).putShort((short) 0).put(name).put(packed);
		int cd = z.position();
		z.putInt(0x02014b50).putShort((short) 63).putShort((short) 63).putShort((short) 0).putShort((short) 98);
		z.putInt(0x00210000).putInt((int) crc.getValue()).putInt(packed.length).putInt(original.length);
		z.putShort((short) name.length).putLong(0).putInt(0).put(name);
		int end = z.position();
		z.putInt(0x06054b50).putInt(0).putShort((short) 1).putShort((short) 1);
		z.putInt(end - cd).putInt(cd).putShort((short) 0);
		byte[] r = new byte[z.position()];
		z.flip().get(r);
		return r;
	}

	/** What 7-Zip extracts from the ZIP entry. */
	private static byte[] sevenZipExtract(byte[] zipBytes) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (IInArchive archive = SevenZip.openInArchive(ArchiveFormat.ZIP, new ByteArrayStream(zipBytes, false))) {
			ExtractOperationResult r = archive.extractSlow(0, data -> {
				out.write(data, 0, data.length);
				return data.length;
			});
			assertEquals(ExtractOperationResult.OK, r);
		}
		return out.toByteArray();
	}

	private static void assertRoundTrip(byte[] input, int order, int memorySize) throws Exception
	{
		byte[] packed = encode(input, order, memorySize);
		assertEquals((order - 1) | (memorySize - 1) << 4, (packed[0] & 0xFF) | (packed[1] & 0xFF) << 8);
		assertArrayEquals(input, sevenZipExtract(zip(packed, input)));
	}

	@Test
	void sevenZipExtractsTheEncodedText() throws Exception
	{
		StringBuilder sb = new StringBuilder();
		Random rnd = new Random(17);
		for (int i = 0; i < 300; i++)
			sb.append("Line ").append(i).append(": to be or not to be, ").append(rnd.nextInt(1000)).append('\n');
		byte[] text = sb.toString().getBytes(StandardCharsets.US_ASCII);
		byte[] packed = encode(text, 6, 16);
		assertTrue(packed.length < text.length / 3);
		assertArrayEquals(text, sevenZipExtract(zip(packed, text)));
		assertRoundTrip(new byte[0], 6, 16);
	}

	@Test
	void modelRestartsWhenItsMemoryIsFull() throws Exception
	{
		byte[] data = new byte[1 << 20];
		Random rnd = new Random(5);
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (rnd.nextInt(3) == 0 ? rnd.nextInt(256) : 'a' + rnd.nextInt(20));
		assertRoundTrip(data, 8, 1);
	}

	@Test
	void failedAllocationIsAnEncodingError()
	{
		PpmdEncoder enc = new PpmdEncoder(6, 2048);
		ParseException e = assertThrows(ParseException.class, () -> enc.readEncoded(new byte[100], 0, 100));
		assertEquals(101, e.getErrorCode());
	}
}
