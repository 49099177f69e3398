package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class PgpPacketTest
{
	@Test
	void publicKeyPacketParsesOnUseAndRewritesWhenChanged()
	{
		byte[] body = new byte[22];
		body[0] = (byte)0x80;
		body[1] = 17;
		Arrays.fill(body, 2, 22, (byte)0xAB);
		PublicKeyPacket p = new PublicKeyPacket();
		p.setInput(body, body.length);
		assertEquals(0x80, p.getAlgorithm());
		assertEquals(17, p.getFingerprintLength());
		assertEquals(20, p.getKeyLength());
		// old-format header: tag 12, one length byte
		byte[] raw = p.rawData();
		assertEquals(0xB0, raw[0] & 0xff);
		assertEquals(22, raw[1]);
		assertArrayEquals(body, Arrays.copyOfRange(raw, 2, 24));

		p.setSecret(true);
		assertEquals((byte)0xC0, p.rawData()[2]);
		assertEquals(24, p.rawLength());
		assertTrue(p.toString().endsWith("Public-key Algorithm: DSA\r\n\t\t\tFingerprint: " + "AB".repeat(20)));

		PublicKeyPacket truncated = new PublicKeyPacket();
		truncated.setInput(body, 10);
		assertEquals(105, assertThrows(ParseException.class, truncated::getAlgorithm).getErrorCode());
	}
}
