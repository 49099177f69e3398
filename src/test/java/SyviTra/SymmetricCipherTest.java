package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SymmetricCipherTest
{
	private static byte[] hex(String s)
	{
		return HexFormat.of().parseHex(s);
	}

	@AfterEach
	void disallowDes()
	{
		Constants.DES_ALLOWED = false;
	}

	@Test
	void desEncryptsKnownVectorAndRoundTripsWithPadding() throws Exception
	{
		Constants.DES_ALLOWED = true;
		DesCipherSpec des = new DesCipherSpec();
		des.setKey(hex("0123456789abcdef"));
		des.setMode(2);
		byte[] ct = des.createEncryptor().transformFinalBlock(hex("4e6f772069732074"), 0, 8);
		assertEquals("3fa40e8a984d4815", HexFormat.of().formatHex(ct));

		des.setMode(1);
		des.setPadding(2);
		des.generateIv();
		byte[] msg = "eleven byte".getBytes();
		byte[] enc = des.createEncryptor().transformFinalBlock(msg, 0, msg.length);
		assertEquals(16, enc.length);
		CipherTransform dec = des.createDecryptor();
		byte[] out = new byte[16];
		// the decryptor holds the last block back until the final call, which strips the padding
		assertEquals(8, dec.transformBlock(enc, 0, 16, out, 0));
		assertEquals("yte", new String(dec.transformFinalBlock(enc, 16, 0)));
	}

	@Test
	void desRefusesWeakKeysBadSizesAndUnlessAllowed() throws Exception
	{
		DesCipherSpec des = new DesCipherSpec();
		// parity bits are ignored: all-zero equals the weak key 0101010101010101
		for (String weak : new String[] { "0101010101010101", "0000000000000000", "fefefefefefefefe", "01fe01fe01fe01fe", "e0fee0fef1fef1fe" }) {
			assertThrows(CipherException.class, () -> des.setKey(hex(weak)), weak);
		}
		assertThrows(CipherException.class, () -> des.setKey(hex("0123456789abcdef01")));
		des.setKey(hex("0123456789abcdef"));
		assertThrows(CipherException.class, () -> des.createEncryptor());
		assertThrows(CipherException.class, () -> des.createDecryptor());
	}
}
