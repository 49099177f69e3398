package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import org.junit.jupiter.api.Test;

class CompressionTest
{
	private static final byte[] TEXT = "to be or not to be, that is the question; to be or not to be".repeat(40).getBytes();

	private static byte[] inflateRaw(byte[] data) throws Exception
	{
		Inflater inf = new Inflater(true);
		inf.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!inf.finished()) {
			int n = inf.inflate(buf);
			if (n == 0 && inf.needsInput())
				break;
			out.write(buf, 0, n);
		}
		assertTrue(inf.finished());
		return out.toByteArray();
	}

	@Test
	void wrappedOutputStreamHooksMakeAGzipFile() throws Exception
	{
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(TEXT);
		ByteArrayOutputStream sink = new ByteArrayOutputStream();
		WrappedOutputStream out = new WrappedOutputStream(sink) {
			@Override
			protected void writeHeader() throws java.io.IOException
			{
				for (int b : new int[] { 0x1f, 0x8b, 8, 0, 0, 0, 0, 0, 0, 255 })
					writeByte(b);
			}

			@Override
			protected void writeTrailer() throws java.io.IOException
			{
				writeNumber((int) crc.getValue());
				writeNumber(TEXT.length);
			}
		};
		out.write(TEXT, 0, 100);
		out.flush();
		out.write(TEXT, 100, TEXT.length - 100);
		out.close();
		assertTrue(sink.size() < TEXT.length / 4);
		byte[] back = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(sink.toByteArray())).readAllBytes();
		assertArrayEquals(TEXT, back);
		assertThrows(java.io.IOException.class, () -> out.write(1));
	}

	@Test
	void deflaterOutputEncryptsWithZipCrypto() throws Exception
	{
		ByteArrayOutputStream sink = new ByteArrayOutputStream();
		DeflaterOutput out = new DeflaterOutput(new OutputSink(sink));
		out.cipher = new ByteCipher("secret".getBytes());
		out.write(TEXT, 0, TEXT.length);
		out.finish();
		byte[] data = sink.toByteArray();
		// decrypt: the key byte is XORed out, then the keys take the plain byte
		ByteCipher dec = new ByteCipher("secret".getBytes());
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (data[i] ^ dec.nextKeyByte());
			dec.update(data[i]);
		}
		assertArrayEquals(TEXT, inflateRaw(data));
	}

	@Test
	void dynamicHuffmanBlockInflates() throws Exception
	{
		LzHuffmanEncoder enc = new LzHuffmanEncoder();
		byte[] in = "abcabcabcabc xyz".getBytes();
		for (int i = 0; i < 3; i++)
			enc.addLiteral(in[i]);
		enc.addMatch(9, 3);
		for (int i = 12; i < in.length; i++)
			enc.addLiteral(in[i]);
		BitBuffer bits = new BitBuffer();
		enc.writeBlock(bits, true);
		bits.flushBits();
		byte[] out = new byte[256];
		int n = bits.read(out, 0, out.length);
		assertArrayEquals(in, inflateRaw(Arrays.copyOf(out, n)));
	}

	@Test
	void huffmanLengthsStayWithinLimitAndComplete()
	{
		// Fibonacci weights give a tree far deeper than 7 levels
		HuffmanTable t = new HuffmanTable(19, 7);
		int a = 1, b = 1;
		for (int i = 0; i < 19; i++) {
			t.frequencies[i] = (short) Math.min(a, 30000);
			int c = a + b; a = b; b = c;
		}
		t.decode();
		int kraft = 0;
		for (byte len : t.lengths) {
			assertTrue(len >= 1 && len <= 7);
			kraft += 1 << (7 - len);
		}
		assertEquals(1 << 7, kraft);
		// one used symbol gets the one-bit trivial code
		HuffmanTable one = new HuffmanTable(30, 15);
		one.frequencies[4] = 9;
		one.decode();
		assertEquals(1, one.lengths[4]);
		assertEquals(5, one.getUsedCount());
	}

	@Test
	void varIntRoundTripAndSizes()
	{
		long[] values = { 0, 63, 64, 16383, 16384, 1073741823L, 1073741824L, 0x3fffffffffffffffL };
		VarIntBuffer buf = new VarIntBuffer();
		for (long v : values)
			buf.writeVarInt(v);
		buf.writeSizedVarInt(300);
		buf.writeLengthPrefixedBytes(new byte[] { 1, 2, 3 });
		VarIntBuffer in = new VarIntBuffer(Arrays.copyOf(buf.data, buf.size()));
		int[] size = new int[1];
		for (long v : values) {
			assertEquals(v, in.readVarInt(size));
			assertEquals(VarIntBuffer.varIntSize(v), size[0]);
		}
		assertEquals(300, in.readSizedVarInt());
		assertEquals(3, in.readVarIntNoLength());
		assertArrayEquals(new byte[] { 1, 2, 3 }, in.readBytes(3));
		assertEquals(0, in.remaining());
		assertThrows(ArgumentException.class, () -> buf.writeVarInt(-1));
		assertEquals(-1, VarIntBuffer.varIntSize(Long.MAX_VALUE));
	}

	@Test
	void compressedDataDecoderInflatesInPieces()
	{
		Deflater d = new Deflater();
		d.setInput(TEXT);
		d.finish();
		byte[] z = new byte[TEXT.length];
		int zlen = d.deflate(z);
		CompressedDataDecoder dec = new CompressedDataDecoder();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[100];
		boolean done = false;
		for (int pos = 0; !done; pos = Math.min(zlen, pos + 7)) {
			dec.write(z, pos, Math.min(7, zlen - pos));
			done = dec.process();
			for (int n; (n = dec.read(buf, 0, buf.length)) > 0;)
				out.write(buf, 0, n);
		}
		assertArrayEquals(TEXT, out.toByteArray());
		// corrupt data fails with code 104
		CompressedDataDecoder bad = new CompressedDataDecoder();
		bad.write(new byte[] { 1, 2, 3, 4 }, 0, 4);
		assertEquals(104, assertThrows(ArgumentException.class, bad::process).getCode());
	}
	@Test
	void framedInputStreamJoinsBlocks() throws Exception
	{
		byte[] framed = "3\r\nabc\r\n12\r\n-def-ghi-jkl\r\n0\r\n".getBytes();
		FramedInputStream in = new FramedInputStream(new java.io.ByteArrayInputStream(framed));
		assertEquals("abc-def-ghi-jkl", new String(in.readAllBytes()));
		assertEquals(-1, in.read());
		FramedInputStream bad = new FramedInputStream(new java.io.ByteArrayInputStream("zz\r\nabc".getBytes()));
		assertThrows(java.io.IOException.class, bad::read);
	}

	@Test
	void codecInfoNamesTheMethodOfItsId()
	{
		LzmaCodecInfo info = LzmaCodecInfo.createWithSize(0x21);
		assertEquals("LZMA2", info.name);
		assertTrue(info.isStandard());
		assertEquals("LZMA", new LzmaCodecInfo().name);
		assertNull(LzmaCodecInfo.createWithSize(12345).name);
	}
	@Test
	void chunkSkipperReportsFullChunksAndConsumedBytes()
	{
		java.util.List<String> chunks = new java.util.ArrayList<>();
		ChunkSkipper skipper = new ChunkSkipper() {
			@Override
			public void onChunk(byte[] bytes, int offset, int length)
			{
				chunks.add(new String(bytes, offset, length));
			}
		};
		assertTrue(skipper.isDone());
		skipper.setRemaining(4);
		assertEquals(3, skipper.skip("abc".getBytes(), 0, 3));
		assertTrue(chunks.isEmpty());
		// one byte finishes "abcd", four more make "efgh"
		assertEquals(5, skipper.skip("defgh".getBytes(), 0, 5));
		assertEquals(java.util.List.of("abcd", "efgh"), chunks);
		skipper.reset();
		assertTrue(skipper.isDone());
	}
}
