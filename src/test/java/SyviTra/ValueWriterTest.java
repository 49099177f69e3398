package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.compress.compressors.lzma.LZMACompressorInputStream;
import org.junit.jupiter.api.Test;
import org.tukaani.xz.LZMA2Options;

class ValueWriterTest
{
	private static final byte[] TEXT = "MZ\u0090\u0000 call 0x401000; to be or not to be, that is the question".repeat(50).getBytes();

	private static byte[] code(Coder coder, byte[] data)
	{
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		coder.getCoder(0).source = new ChunkedStream() {
			public int read(byte[] buffer, int offset, int length) { return in.read(buffer, offset, length); }
			public long getBytesRead() { return data.length - in.available(); }
			public long getBytesCompleted() { return getBytesRead(); }
			public java.io.InputStream asStream() { return in; }
		};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		coder.getCoder(0).sink = new OutputSink(out);
		coder.code();
		return out.toByteArray();
	}

	private static SegmentInfo segment(String fileName, int streamId)
	{
		SegmentInfo segment = new SegmentInfo();
		segment.fileName = fileName;
		segment.streamId = streamId;
		return segment;
	}

	private static List<Coder> chain(SegmentInfo segment, StreamSettings settings)
	{
		QueryState state = new QueryState();
		ValueWriter.writeValue(segment, settings, state);
		return state.params;
	}

	@Test
	void chainPerFileFiltersCompressesEncryptsAndComesBack() throws Exception
	{
		StreamSettings settings = new StreamSettings();
		settings.types.put(7, 5);
		settings.options.put(7, new LZMA2Options(1));
		settings.patterns.put(7, "secret");
		settings.executableFilter = true;
		SegmentInfo segment = segment("Setup.EXE", 7);
		List<Coder> chain = chain(segment, settings);
		assertEquals(List.of(FilterCoder.class, Lzma2Encoder.class, AesStreamCipher.class), chain.stream().map(Object::getClass).toList());
		assertEquals(0x03030103L, chain.get(0).getCoderInfo().id);
		assertTrue(segment.usesPattern);
		byte[] data = TEXT;
		for (Coder coder : chain)
			data = code(coder, data);
		for (int i = chain.size() - 1; i >= 0; i--) {
			CoderInfo info = CoderInfo.forId(chain.get(i).getCoderInfo().id);
			info.properties = chain.get(i).getProperties();
			Coder dec = Coder.createCoder(info, false);
			if (dec instanceof AesStreamCipher)
				((AesStreamCipher) dec).setKey(((AesStreamCipher) chain.get(i)).getKey());
			data = code(dec, data);
		}
		assertArrayEquals(TEXT, data);
		// a later segment under the same password takes the cached key instead of deriving it again
		byte[] key = ((AesStreamCipher) chain.get(2)).getKey();
		List<Coder> next = chain(segment("readme.txt", 7), settings);
		assertEquals(2, next.size());
		assertSame(key, ((AesStreamCipher) next.get(1)).getKey());
	}

	@Test
	void defaultStreamIsAnLzmaStreamThatCommonsCompressReads() throws Exception
	{
		List<Coder> chain = chain(segment("notes.txt", 0), new StreamSettings());
		assertEquals(1, chain.size());
		byte[] packed = code(chain.get(0), TEXT);
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		file.write(chain.get(0).getProperties());
		file.write(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1 });
		file.write(packed);
		assertArrayEquals(TEXT, new LZMACompressorInputStream(new ByteArrayInputStream(file.toByteArray())).readAllBytes());
	}

	@Test
	void streamTypePicksTheCoderAndOnlyExecutablesGetTheX86Filter()
	{
		StreamSettings settings = new StreamSettings();
		settings.executableFilter = true;
		List<Class<?>> picked = new ArrayList<>();
		for (int type = 1; type <= 6; type++) {
			settings.types.put(type, type);
			Coder coder = chain(segment("lib.so", type), settings).get(0);
			picked.add(coder == null ? null : coder.getClass());
		}
		assertEquals(java.util.Arrays.asList(DeflateCoder.class, FilterCoder.class, CopyCoder.class, BZip2Coder.class, Lzma2Encoder.class, null), picked);
		assertEquals(3L, chain(segment("a.bin", 2), settings).get(0).getCoderInfo().id);
		List<Coder> dll = chain(segment("x.Dll", 3), settings);
		assertEquals(0x03030103L, dll.get(0).getCoderInfo().id);
		assertInstanceOf(CopyCoder.class, dll.get(1));
		settings.executableFilter = false;
		assertEquals(1, chain(segment("x.dll", 3), settings).size());
		// an empty password name adds no cipher and leaves the segment unmarked
		settings.patterns.put(3, "");
		SegmentInfo plain = segment("x.dll", 3);
		assertEquals(1, chain(plain, settings).size());
		assertFalse(plain.usesPattern);
	}
}
