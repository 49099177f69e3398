package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import org.junit.jupiter.api.Test;

/** RC4 in 8-byte blocks: the RFC 6229 keystream for the 40-bit key 0102030405. */
class BlockSourceStreamTest
{
	private static final byte[] KEY = { 1, 2, 3, 4, 5 };

	@Test
	void encryptsARegionWithTheRfc6229KeystreamAndDecryptsItBack() throws Exception
	{
		// 20 zero bytes after a 2-byte prefix: two whole blocks and a padded short one
		byte[] cipher = new BlockSourceStream(KEY, new byte[22], 2, 20).readAllBytes();
		assertEquals("b2396305f03dc027ccc3524a0a1118a86982944f", HexFormat.of().formatHex(cipher));
		byte[] plain = "RC4 keystream blocks".getBytes();
		byte[] encrypted = new BlockSourceStream(KEY, plain, 0, plain.length).readAllBytes();
		assertArrayEquals(plain, new BlockSourceStream(KEY, encrypted, 0, encrypted.length).readAllBytes());
	}
}
