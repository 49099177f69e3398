package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class DefaultCryptoProviderTest
{
	private static final byte[] ABC = "abc".getBytes(StandardCharsets.US_ASCII);

	private static String hash(CryptoProvider p, String name) throws Exception
	{
		return HexFormat.of().formatHex(p.createHash(name).computeHash(ABC));
	}

	@Test
	void hashNamesReachTheirEngines() throws Exception
	{
		CryptoProvider p = new DefaultCryptoProvider();
		assertEquals("a448017aaf21d8525fc10ae87aa6729d", hash(p, "MD4"));
		assertEquals("3a985da74fe225b2045c172d6bd390bd855f086e3e9d525b46bfe24511431532", hash(p, "SHA3-256"));
		assertEquals("53048e2681941ef99b2e29b76b4c7dabe4c2d0c634fc6d46e0e2f13107e7af23", hash(p, "sha-512/256"));
		assertEquals("8eb208f7e05d987a9b044a8e98c6b087f15a0bfc", hash(p, "RIPEMD-160"));
		assertEquals(hash(p, "md5") + hash(p, "sha1"), hash(p, "md5sha1"));
		assertThrows(CipherException.class, () -> p.createHash("md6"));
	}

	@Test
	void keyedHashRandomAndCiphersByName() throws Exception
	{
		CryptoProvider p = new DefaultCryptoProvider();
		KeyedHashAlgorithm mac = p.createKeyedHash("HMAC-SHA256");
		mac.setKey("Jefe".getBytes(StandardCharsets.US_ASCII));
		assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
			HexFormat.of().formatHex(mac.computeHash("what do ya want for nothing?".getBytes(StandardCharsets.US_ASCII))));
		assertTrue(p.createRandom("hash_drbg") instanceof HmacDrbg);
		assertTrue(p.createRandom("rc4") instanceof Rc4Cipher);
		assertTrue(p.createAsymmetricCipher("dsa") instanceof DsaSigner);

		byte[] msg = "twenty-one bytes long".getBytes(StandardCharsets.US_ASCII);
		for (String name : new String[] { "aes", "3des", "cast5", "blowfish", "twofish", "idea", "xtea", "xxtea", "arcfour", "chacha20", "chacha20-poly1305", "salsa20", "aes-gcm", "aes-ccm", "aes-ocb" }) {
			SymmetricCipher c = p.createSymmetric(name);
			byte[] ct = c.createEncryptor().transformFinalBlock(msg, 0, msg.length);
			byte[] pt = c.createDecryptor().transformFinalBlock(ct, 0, ct.length);
			assertEquals(new String(msg), new String(pt, 0, msg.length), name);
		}
		assertThrows(CipherException.class, () -> p.createSymmetric("serpent"));
	}

	@Test
	void xxteaMatchesReferenceVector() throws Exception
	{
		// all-zero key and two zero words give the words 053704ab 575d8c80, stored little-endian
		XxteaCipher x = new XxteaCipher();
		x.setKey(new byte[16]);
		byte[] ct = x.createEncryptor().transformFinalBlock(new byte[8], 0, 8);
		assertEquals("ab043705808c5d57", HexFormat.of().formatHex(ct));
	}
}
