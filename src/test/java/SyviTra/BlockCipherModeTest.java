package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import org.junit.jupiter.api.Test;

/** NIST SP 800-38A (AES-128) and RFC 3962 (CBC ciphertext stealing) vectors through BlockCipherMode. */
class BlockCipherModeTest
{
	private static final HexFormat HEX = HexFormat.of();
	private static final byte[] KEY = HEX.parseHex("2b7e151628aed2a6abf7158809cf4f3c");
	private static final byte[] IV = HEX.parseHex("000102030405060708090a0b0c0d0e0f");
	private static final byte[] PLAIN = HEX.parseHex("6bc1bee22e409f96e93d7e117393172aae2d8a571e03ac9c9eb76fac45af8e51"
		+ "30c81c46a35ce411e5fbc1191a0a52eff69f2445df4f9b17ad2b417be66c3710");

	private static byte[] run(boolean encrypt, int mode, int padding, int feedback, byte[] key, byte[] iv, byte[] data) throws Exception
	{
		return new PlatformBlockCipher("AES", key, iv, mode, padding, feedback, encrypt).doFinal(data, 0, data.length);
	}

	@Test
	void decryptsTheNistVectorsOfEveryMode() throws Exception
	{
		String[][] vectors = {
			{ "2", "", "3ad77bb40d7a3660a89ecaf32466ef97f5d3d58503b9699de785895a96fdbaaf43b1cd7f598ece23881b00e3ed0306887b0c785e27e8ad3f8223207104725dd4" },
			{ "1", "000102030405060708090a0b0c0d0e0f", "7649abac8119b246cee98e9b12e9197d5086cb9b507219ee95db113a917678b273bed6b8e3c1743b7116e69e222295163ff1caa1681fac09120eca307586e1a7" },
			{ "4", "000102030405060708090a0b0c0d0e0f", "3b3fd92eb72dad20333449f8e83cfb4ac8a64537a0b3a93fcde3cdad9f1ce58b26751f67a3cbb140b1808cf187a4f4dfc04b05357c5d1c0eeac4c66f9ff7f2e6" },
			{ "3", "000102030405060708090a0b0c0d0e0f", "3b3fd92eb72dad20333449f8e83cfb4a7789508d16918f03f53c52dac54ed8259740051e9c5fecf64344f7a82260edcc304c6528f659c77866a510d9c1d6ae5e" },
			{ "6", "f0f1f2f3f4f5f6f7f8f9fafbfcfdfeff", "874d6191b620e3261bef6864990db6ce9806f66b7970fdff8617187bb9fffdff5ae4df3edbd5d35e5b4f09020db03eab1e031dda2fbe03d1792170a0f3009cee" },
		};
		for (String[] v : vectors) {
			int mode = Integer.parseInt(v[0]);
			byte[] iv = v[1].isEmpty() ? null : HEX.parseHex(v[1]);
			assertArrayEquals(PLAIN, run(false, mode, 1, 128, KEY, iv, HEX.parseHex(v[2])), "mode " + mode);
		}
		// ECB, OFB and CTR encrypt with the same steps
		assertEquals(HEX.formatHex(run(false, 6, 1, 128, KEY, HEX.parseHex(vectors[4][1]), PLAIN)), vectors[4][2]);
		assertEquals(HEX.formatHex(run(true, 2, 1, 128, KEY, null, PLAIN)), vectors[0][2]);
	}

	@Test
	void cfb8ShiftsTheCiphertextIntoTheRegister() throws Exception
	{
		byte[] plain = HEX.parseHex("6bc1bee22e409f96e93d7e117393172aae2d");
		byte[] cipher = HEX.parseHex("3b79424c9c0dd436bace9e0ed4586a4f32b9");
		assertArrayEquals(cipher, run(true, 4, 1, 8, KEY, IV, plain));
		assertArrayEquals(plain, run(false, 4, 1, 8, KEY, IV, cipher));
	}

	@Test
	void ctsDecryptsStolenCiphertextAndNeedsMoreThanOneBlock() throws Exception
	{
		byte[] key = HEX.parseHex("636869636b656e207465726979616b69");
		assertEquals("I would like the ", new String(run(false, 5, 1, 128, key, new byte[16], HEX.parseHex("c6353568f2bf8cb4d8a580362da7ff7f97"))));
		assertEquals("I would like the General Gau's ", new String(run(false, 5, 1, 128, key, new byte[16],
			HEX.parseHex("fc00783e0efdb2c1d445d4c8eff7ed2297687268d6ecccc0c07b25e25ecfe5"))));
		Exception e = assertThrows(Exception.class, () -> run(false, 5, 1, 128, key, new byte[16], new byte[16]));
		assertTrue(e.getMessage().contains("longer than one block"));
	}

	@Test
	void paddingIsStrippedAndCheckedAfterDecryption() throws Exception
	{
		SymmetricCipher platform = new PlatformSymmetricCipher("aes", null);
		platform.setKey(KEY);
		platform.setIv(IV);
		byte[] text = "thirty-one bytes of plain text!".getBytes();
		for (int padding : new int[] { 2, 4, 5, 3 }) {
			platform.setPadding(padding);
			byte[] cipher = platform.createEncryptor().transformFinalBlock(text, 0, text.length);
			assertArrayEquals(text, run(false, 1, padding, 128, KEY, IV, cipher), "padding " + padding);
		}
		platform.setPadding(1);
		byte[] noPadding = platform.createEncryptor().transformFinalBlock(PLAIN, 0, 32);
		noPadding[31] ^= (byte) 0x80;
		assertThrows(CipherException.class, () -> run(false, 1, 2, 128, KEY, IV, noPadding));
		Exception e = assertThrows(Exception.class, () -> run(false, 1, 1, 128, KEY, IV, new byte[20]));
		assertTrue(e.getMessage().contains("multiple"));
		assertArrayEquals(text, run(false, 6, 1, 128, KEY, IV, run(false, 6, 1, 128, KEY, IV, text)));
	}
}
