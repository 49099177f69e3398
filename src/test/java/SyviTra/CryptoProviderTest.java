package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class CryptoProviderTest
{
	private static byte[] hex(String s)
	{
		return HexFormat.of().parseHex(s);
	}

	@Test
	void createsAndRunsAlgorithmsByName() throws Exception
	{
		CryptoProvider provider = new CryptoProvider();
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
			HexFormat.of().formatHex(provider.createHash("SHA256").computeHash("abc".getBytes(StandardCharsets.US_ASCII))));

		// RFC 4231 test case 2
		KeyedHashAlgorithm mac = provider.createKeyedHash("HMACSHA256");
		mac.setKey("Jefe".getBytes(StandardCharsets.US_ASCII));
		assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
			HexFormat.of().formatHex(mac.computeHash("what do ya want for nothing?".getBytes(StandardCharsets.US_ASCII))));

		assertTrue(provider.createRandom("RNG") instanceof SecureRandomWiper);
		assertNotNull(provider.createAsymmetricCipher("ecdsa"));
	}

	@Test
	void aes256CbcFromTheFactoryMatchesSp800_38a() throws Exception
	{
		SymmetricCipher aes = CryptoMacFactory.createCipher("AES256");
		CryptoMacFactory.setMode(aes, 1);
		CryptoMacFactory.setPadding(aes, 1);
		CryptoMacFactory.setKey(aes, hex("603deb1015ca71be2b73aef0857d77811f352c073b6108d72d9810a30914dff4"));
		CryptoMacFactory.setIv(aes, hex("000102030405060708090a0b0c0d0e0f"));
		byte[] out = new byte[16];
		aes.createEncryptor().transformBlock(hex("6bc1bee22e409f96e93d7e117393172a"), 0, 16, out, 0);
		assertEquals("f58c4c04d6e5f1ba779eabfb5f7bfbd6", HexFormat.of().formatHex(out));

		// zero padding fills the last block on encryption and is left in place on decryption
		CryptoMacFactory.setPadding(aes, 3);
		byte[] ct = aes.createEncryptor().transformFinalBlock(new byte[] { 1, 2, 3 }, 0, 3);
		assertEquals(16, ct.length);
		byte[] pt = aes.createDecryptor().transformFinalBlock(ct, 0, 16);
		assertArrayEquals(new byte[] { 1, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, pt);
	}

	@Test
	void gcmDetectsTamperingAndUnknownNamesAreRefused() throws Exception
	{
		CryptoProvider provider = new CryptoProvider();
		SymmetricCipher gcm = provider.createSymmetric("AES-GCM");
		byte[] ct = gcm.createEncryptor().transformFinalBlock(new byte[5], 0, 5);
		assertEquals(5 + 16, ct.length);
		assertArrayEquals(new byte[5], gcm.createDecryptor().transformFinalBlock(ct, 0, ct.length));
		ct[0] ^= 1;
		assertThrows(CipherException.class, () -> gcm.createDecryptor().transformFinalBlock(ct, 0, ct.length));

		assertThrows(CipherException.class, () -> provider.createHash("whirlpool"));
		assertThrows(CipherException.class, () -> provider.createKeyedHash("umac"));
		// the symmetric list is matched whatever the name's case
		assertNotNull(provider.createSymmetric("AES"));
		assertThrows(CipherException.class, () -> provider.createRandom("rc4"));
		assertThrows(CipherException.class, () -> CryptoMacFactory.createCipher("AES").setKey(new byte[10]));
	}
}
