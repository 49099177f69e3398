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

	private static byte[] b64(String s)
	{
		return java.util.Base64.getUrlDecoder().decode(s);
	}

	private static byte[] bytes(int... v)
	{
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++)
			b[i] = (byte)v[i];
		return b;
	}

	@Test
	void jweContentEncryptionMatchesRfc7516Examples()
	{
		// RFC 7516 A.1 (A256GCM) and A.3 (A128CBC-HS256)
		byte[] gcmKey = bytes(177, 161, 244, 128, 84, 143, 225, 115, 63, 180, 3, 255, 107, 154, 212, 246, 138, 7, 110, 91, 112, 46, 34, 105, 47, 130, 203, 46, 122, 234, 64, 252);
		JweParts gcm = new JweParts(new JweHeader("eyJhbGciOiJSU0EtT0FFUCIsImVuYyI6IkEyNTZHQ00ifQ"));
		gcm.iv.setBytes(bytes(227, 197, 117, 252, 2, 219, 233, 68, 180, 225, 77, 219));
		byte[] text = "The true sign of intelligence is not knowledge but imagination.".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
		new JweContentCipher().encrypt(gcmKey, text, gcm);
		assertArrayEquals(b64("5eym8TW_c8SuK0ltJ3rpYIzOeDQz7TALvtu6UG9oMo4vpzs9tX_EFShS8iB7j6jiSdiwkIr3ajwQzaBtQD_A"), gcm.cipherText.getBytes());
		assertArrayEquals(b64("XFBoMYUZodetZdvTiFvSkQ"), gcm.authTag.getBytes());

		byte[] cbcKey = bytes(4, 211, 31, 197, 84, 157, 252, 254, 11, 100, 157, 250, 63, 170, 106, 206, 107, 124, 212, 45, 111, 107, 9, 219, 200, 177, 0, 240, 143, 156, 44, 207);
		JweParts cbc = new JweParts(new JweHeader("eyJhbGciOiJBMTI4S1ciLCJlbmMiOiJBMTI4Q0JDLUhTMjU2In0"));
		cbc.encryptedKey.setBytes(b64("6KB707dM9YTIgHtLvtgWQ8mKwboJW3of9locizkDTHzBC2IlrT1oOQ"));
		cbc.iv.setBytes(b64("AxY8DCtDaGlsbGljb3RoZQ"));
		cbc.cipherText.setBytes(b64("KDlTtXchhZTGufMYmOYGS4HffxPSUrfmqCHXaI9wOGY"));
		cbc.authTag.setBytes(b64("U0m_YmjN04DJvceFICbCVQ"));
		assertEquals("Live long and prosper.", new String(new JweContentCipher().decrypt(cbcKey, cbc)));
	}

	@Test
	void jweRejectsTamperingWrongKeysAndRoundTripsCompressed()
	{
		byte[] key = new byte[64];
		// {"alg":"dir","enc":"A256CBC-HS512","zip":"DEF"}
		JweHeader header = new JweHeader(java.util.Base64.getUrlEncoder().withoutPadding().encodeToString("{\"alg\":\"dir\",\"enc\":\"A256CBC-HS512\",\"zip\":\"DEF\"}".getBytes()));
		JweParts parts = new JweParts(header);
		byte[] text = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa".getBytes();
		new JweContentCipher().encrypt(key, text, parts);
		assertEquals(16, parts.iv.length());
		assertEquals(32, parts.authTag.length());
		assertTrue(parts.cipherText.length() < text.length);
		assertArrayEquals(text, new JweContentCipher().decrypt(key, parts));
		assertEquals(101, assertThrows(ParseException.class, () -> new JweContentCipher().decrypt(new byte[32], parts)).getErrorCode());
		byte[] tag = parts.authTag.getBytes();
		tag[0] ^= 1;
		parts.authTag.setBytes(tag);
		assertEquals(115, assertThrows(ParseException.class, () -> new JweContentCipher().decrypt(key, parts)).getErrorCode());
		parts.encryptedKey.setBytes(new byte[1]);
		assertEquals(101, assertThrows(ParseException.class, () -> new JweContentCipher().decrypt(key, parts)).getErrorCode());
	}
}
