package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

/** Bytes Huffman-coded by HuffmanTable and read back through HuffmanBlockDecoder. */
class HuffmanBlockDecoderTest
{
	@Test
	void decodesWhatHuffmanTableEmitsBlockByBlockAndRejectsTruncatedData() throws Exception
	{
		byte[] data = "abracadabra, a canonical Huffman code round trip".getBytes();
		HuffmanTable table = new HuffmanTable(256, 15);
		for (byte b : data)
			table.frequencies[b & 0xff]++;
		table.decode();
		BitBuffer out = new BitBuffer();
		table.setOutput(out);
		for (int i = 0; i < data.length; i++) {
			// blocks of 20 bytes, each starting on a 16-bit boundary
			if (i > 0 && i % 20 == 0)
				out.writeBits(0, (16 - out.bitCount) % 16);
			table.emit(data[i] & 0xff);
		}
		out.flushBits();
		byte[] packed = new byte[1000];
		packed = Arrays.copyOf(packed, out.read(packed, 0, packed.length));
		assertTrue(packed.length < data.length);
		assertArrayEquals(data, new HuffmanBlockDecoder(table.lengths, packed, data.length, 20, 0).readAllBytes());
		byte[] truncated = Arrays.copyOf(packed, packed.length / 2);
		assertThrows(IOException.class, () -> new HuffmanBlockDecoder(table.lengths, truncated, data.length, 20, 0).readAllBytes());
	}
}
