package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import org.junit.jupiter.api.Test;

/** CBC-MAC: the last block of NIST SP 800-38A's CBC-AES128 example and the FIPS 113 DES MAC. */
class CbcCipherTest
{
	private static final HexFormat HEX = HexFormat.of();

	@Test
	void macsTheNistAesExampleInOneCallOrInPiecesAndAgainAfterFinish() throws Exception
	{
		byte[] plain = HEX.parseHex("6bc1bee22e409f96e93d7e117393172aae2d8a571e03ac9c9eb76fac45af8e51"
			+ "30c81c46a35ce411e5fbc1191a0a52eff69f2445df4f9b17ad2b417be66c3710");
		CbcCipher mac = new CbcCipher(new PlatformSymmetricCipher("aes", null), HEX.parseHex("2b7e151628aed2a6abf7158809cf4f3c"),
			HEX.parseHex("000102030405060708090a0b0c0d0e0f"), 64, 3);
		assertEquals("3ff1caa1681fac09120eca307586e1a7", HEX.formatHex(mac.doFinal(plain, 0, plain.length)));
		mac.processBytes(plain, 0, 5);
		mac.processBytes(plain, 5, 27);
		mac.processBytes(plain, 32, 32);
		assertEquals("3ff1caa1681fac09120eca307586e1a7", HEX.formatHex(mac.finish()));
	}

	@Test
	void padsAShortLastBlockWithZeros() throws Exception
	{
		byte[] text = "7654321 Now is the time for ".getBytes();
		CbcCipher mac = new CbcCipher(new PlatformSymmetricCipher("des", null), HEX.parseHex("0123456789abcdef"), new byte[8], 32, 3);
		assertEquals("f1d30f6849312ca4", HEX.formatHex(mac.doFinal(text, 0, text.length)));
	}
}
