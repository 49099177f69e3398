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
	void deflaterOutputWritesAfterALevelChange() throws Exception
	{
		ByteArrayOutputStream sink = new ByteArrayOutputStream();
		DeflaterOutput out = new DeflaterOutput(new OutputSink(sink));
		out.setLevel(9);
		out.write(TEXT, 0, TEXT.length);
		out.finish();
		assertArrayEquals(TEXT, inflateRaw(sink.toByteArray()));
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
	@Test
	void inflaterSinkInflatesBase64GzipAfterMimeHeaders() throws Exception
	{
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		try (java.util.zip.GZIPOutputStream z = new java.util.zip.GZIPOutputStream(gz)) {
			z.write(TEXT);
		}
		String b64 = java.util.Base64.getMimeEncoder().encodeToString(gz.toByteArray());
		byte[] mime = ("Content-Type: application/octet-stream\r\nContent-Transfer-Encoding: base64\r\n\r\n" + b64).getBytes();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		InflaterSink sink = new InflaterSink(new DataReceiver() {
			public void writeText(byte[] data, int offset, int length, boolean last)
			{
				text.write(data, offset, length);
			}

			public void writeBinary(byte[] data, int offset, int length, boolean last)
			{
				fail("text mode");
			}
		}, "", true);
		// fed in small pieces: the header, base64 groups and gzip header straddle the calls
		for (int off = 0; off < mime.length; off += 7) {
			int len = Math.min(7, mime.length - off);
			sink.process(mime, off, len);
		}
		sink.finish();
		assertArrayEquals(TEXT, text.toByteArray());
		// a stream cut inside its gzip header is reported as missing data
		InflaterSink cut = new InflaterSink(new DataReceiver() {
			public void writeText(byte[] data, int offset, int length, boolean last) {}
			public void writeBinary(byte[] data, int offset, int length, boolean last) {}
		}, "", false);
		cut.process(gz.toByteArray(), 0, 5);
		DataException e = assertThrows(DataException.class, cut::finish);
		assertEquals(447, e.getErrorCode());
	}

	@Test
	void compressedFileStreamWritesZThatCommonsCompressReadsAndBack(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception
	{
		String z = dir.resolve("data.Z").toString();
		CompressedFileStream c = new CompressedFileStream(null, null);
		c.setContent(TEXT);
		c.setArchiveFile(z);
		c.compress();
		try (java.io.InputStream in = new org.apache.commons.compress.compressors.z.ZCompressorInputStream(new java.io.FileInputStream(z))) {
			assertArrayEquals(TEXT, in.readAllBytes());
		}
		CompressedFileStream d = new CompressedFileStream(null, null);
		d.setArchiveFile(z);
		d.decompress();
		// ".Z" is stripped for the output name
		assertArrayEquals(TEXT, java.nio.file.Files.readAllBytes(dir.resolve("data")));
		assertThrows(ParseException.class, d::decompress);
	}

	@Test
	void chunkedOutputStreamHandsOnLargeBlocksAndAnEmptyLastWrite() throws Exception
	{
		java.util.List<Integer> writes = new java.util.ArrayList<>();
		ChunkedOutputStream out = new ChunkedOutputStream((data, offset, length) -> writes.add(length));
		byte[] block = new byte[100000];
		out.write(block, 0, block.length);
		assertTrue(writes.isEmpty());
		out.write(block, 0, block.length);
		out.write(7);
		out.close();
		assertEquals(java.util.List.of(200000, 1, 0), writes);
	}
	/** A coder input over the bytes. */
	private static ChunkedStream chunks(byte[] data)
	{
		java.io.ByteArrayInputStream in = new java.io.ByteArrayInputStream(data);
		return new ChunkedStream() {
			public int read(byte[] buffer, int offset, int length)
			{
				int n = in.readNBytes(buffer, offset, length);
				return n == 0 && length > 0 ? -1 : n;
			}

			public long getBytesRead()
			{
				return data.length - in.available();
			}

			public long getBytesCompleted()
			{
				return getBytesRead();
			}

			public java.io.InputStream asStream()
			{
				return in;
			}
		};
	}

	private static byte[] code(Coder coder, byte[] data)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		coder.getCoder(0).source = chunks(data);
		coder.getCoder(0).sink = new OutputSink(out);
		coder.code();
		return out.toByteArray();
	}

	@Test
	void sevenZipCodersRoundTripByMethodId() throws Exception
	{
		long[] ids = { 0L, 0x040108L, 0x040202L, 0x030101L, 0x21L, 3L, 0x03030103L };
		for (long id : ids) {
			Coder enc = Coder.createCoder(CoderInfo.forId(id), true);
			byte[] packed = code(enc, TEXT);
			CoderInfo info = CoderInfo.forId(id);
			info.properties = enc.getProperties();
			Coder dec = Coder.createCoder(info, false);
			dec.getCoder(0).size = TEXT.length;
			assertArrayEquals(TEXT, code(dec, packed), "method " + Long.toHexString(id));
			dec.validate();
			if (id == 0x040108L)
				assertArrayEquals(TEXT, inflateRaw(packed));
			if (id == 0x040202L)
				assertArrayEquals(TEXT, new org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream(new java.io.ByteArrayInputStream(packed)).readAllBytes());
		}
		// PPMd and unknown ids give no coder
		assertNull(Coder.createCoder(CoderInfo.forId(0x030401L), true));
		assertNull(CoderInfo.forId(0x7777L));
		// a slot that got fewer bytes than its size fails validation
		Coder copy = Coder.createCoder(CoderInfo.forId(0L), false);
		copy.getCoder(0).size = TEXT.length + 1;
		code(copy, TEXT);
		assertThrows(ParseException.class, copy::validate);
	}
	@Test
	void aesCoderEncryptsUnderAPasswordKey() throws Exception
	{
		CoderInfo info = CoderInfo.forId(0x06F10701L);
		info.properties = new AesStreamCipher(false).getProperties();
		AesStreamCipher enc = (AesStreamCipher) Coder.createCoder(info, true);
		enc.setPassword("secret");
		enc.deriveKey();
		byte[] packed = code(enc, TEXT);
		byte[] props = enc.getProperties();
		CoderInfo back = CoderInfo.forId(0x06F10701L);
		back.properties = props;
		AesStreamCipher dec = (AesStreamCipher) Coder.createCoder(back, false);
		dec.setPassword("secret");
		dec.deriveKey();
		dec.getCoder(0).size = TEXT.length;
		assertArrayEquals(TEXT, code(dec, packed));
		dec.validate();
		// AES-256-CBC under the derived key and the IV of the properties
		javax.crypto.Cipher jdk = javax.crypto.Cipher.getInstance("AES/CBC/NoPadding");
		jdk.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(enc.getKey(), "AES"),
				new javax.crypto.spec.IvParameterSpec(Arrays.copyOf(Arrays.copyOfRange(props, 2, 10), 16)));
		assertArrayEquals(TEXT, Arrays.copyOf(jdk.doFinal(packed), TEXT.length));
	}

	@Test
	void byteCodecGivesZlibDataThatTheJdkInflates() throws Exception
	{
		byte[] text = "abcabcabcabc byte codec ".repeat(200).getBytes("UTF-8");
		ByteCodec codec = new ByteCodec(null, null);
		byte[] packed = codec.encode(text);
		assertTrue(packed.length < text.length);
		Inflater inf = new Inflater();
		inf.setInput(packed);
		byte[] out = new byte[text.length];
		assertEquals(text.length, inf.inflate(out));
		assertTrue(inf.finished());
		assertArrayEquals(text, out);
		assertArrayEquals(text, codec.decode(packed));
		assertThrows(IllegalArgumentException.class, () -> codec.decode(Arrays.copyOf(packed, packed.length / 2)));
	}

	@Test
	void multiSourceStreamJoinsSegmentsWithACrcEach() throws Exception
	{
		byte[] a = "first segment".getBytes("UTF-8");
		byte[] b = "second segment and more than its length".getBytes("UTF-8");
		QueryState state = new QueryState();
		SegmentStore store = new SegmentStore();
		for (String key : new String[] { "a", "missing", "b" }) {
			SegmentInfo info = new SegmentInfo();
			info.key = key;
			state.sortKeys.add(key);
			store.put(key, info);
		}
		store.get("a").stream = new java.io.ByteArrayInputStream(a);
		store.get("a").length = a.length;
		store.get("b").length = 14;
		ByteArrayOutputStream passed = new ByteArrayOutputStream();
		StreamFactory factory = new StreamFactory() {
			public java.io.InputStream openStream(String key) {
				return key.equals("b") ? new java.io.ByteArrayInputStream(b) : null;
			}
			public void write(byte[] buffer, int offset, int length) {
				passed.write(buffer, offset, length);
			}
		};
		MultiSourceInputStream in = new MultiSourceInputStream(state, store, factory);
		byte[] all = in.readAllBytes();
		assertEquals("first segmentsecond segment", new String(all, "UTF-8"));
		assertArrayEquals(all, passed.toByteArray());
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(b, 0, 14);
		assertEquals(crc.getValue(), store.get("b").checksum);
		assertTrue(store.get("a").completed && store.get("b").completed && !store.get("missing").completed);
		assertEquals(all.length, in.getBytesRead());
		assertEquals(all.length, in.getBytesCompleted());
	}

	@Test
	void encodingInputStreamDecodesBase64InBlocks() throws Exception
	{
		byte[] data = new byte[1000];
		new java.util.Random(7).nextBytes(data);
		byte[] text = java.util.Base64.getEncoder().encode(data);
		EncodingInputStream in = new EncodingInputStream(new java.io.ByteArrayInputStream(text), false);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] piece = new byte[20];
		int n;
		while ((n = in.read(piece, 0, piece.length)) > 0) {
			out.write(piece, 0, n);
		}
		assertArrayEquals(data, out.toByteArray());
		// a wrapped stream that hands out fewer bytes than asked, as network streams do
		java.io.InputStream trickle = new java.io.FilterInputStream(new java.io.ByteArrayInputStream(text)) {
			@Override
			public int read(byte[] b, int off, int len) throws java.io.IOException {
				return super.read(b, off, Math.min(len, 5));
			}
		};
		assertArrayEquals(data, new EncodingInputStream(trickle, false).readAllBytes());
		byte[] open = java.util.Base64.getEncoder().withoutPadding().encode(new byte[] { 1, 2, 3, 4 });
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, new EncodingInputStream(new java.io.ByteArrayInputStream(open), true).readAllBytes());
		assertThrows(java.io.IOException.class, () -> new EncodingInputStream(new java.io.ByteArrayInputStream(open), false).readAllBytes());
	}
}
