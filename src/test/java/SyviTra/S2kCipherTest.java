package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.security.MessageDigest;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class S2kCipherTest
{
	private static byte[] derive(S2kCipher s2k, String passphrase, int bits) throws Exception
	{
		GrowableBuffer out = new GrowableBuffer();
		s2k.deriveKey(out, passphrase, bits);
		return out.getBytes();
	}

	@Test
	void simpleAndIteratedSaltedKeysFollowRfc9580() throws Exception
	{
		S2kCipher simple = new S2kCipher();
		assertEquals(2, simple.readSpecifier(new byte[] { 0, 8 }, 0));
		byte[] key = derive(simple, "abc", 384);
		// a second round hashes one zero byte before the passphrase
		MessageDigest sha = MessageDigest.getInstance("SHA-256");
		sha.update((byte)0);
		byte[] second = sha.digest("abc".getBytes());
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad" + HexFormat.of().formatHex(second).substring(0, 32), HexFormat.of().formatHex(key));

		byte[] spec = HexFormat.of().parseHex("0308a1b2c3d4e5f6a7b860");
		S2kCipher iterated = new S2kCipher();
		assertEquals(11, iterated.readSpecifier(spec, 0));
		// salt and passphrase repeated up to 65536 bytes, the last copy cut short
		byte[] unit = HexFormat.of().parseHex("a1b2c3d4e5f6a7b8" + HexFormat.of().formatHex("pass".getBytes()));
		MessageDigest sha1 = MessageDigest.getInstance("SHA-256");
		for (int n = 0; n < 65536; n += unit.length)
			sha1.update(unit, 0, Math.min(unit.length, 65536 - n));
		assertArrayEquals(java.util.Arrays.copyOf(sha1.digest(), 16), derive(iterated, "pass", 128));
		GrowableBuffer written = new GrowableBuffer();
		iterated.writeSpecifier(written);
		assertArrayEquals(spec, written.getBytes());
		assertEquals("Type: Iterated and Salted S2K, Hash: SHA256, Salt: A1B2C3D4E5F6A7B8, Count: 96, real is: 65536", iterated.toString());
	}

	@Test
	void aRandomizedSaltDerivesTheSameKeyAfterTheSpecifierIsWrittenAndRead() throws Exception
	{
		S2kCipher s2k = new S2kCipher();
		s2k.randomizeSalt();
		GrowableBuffer written = new GrowableBuffer();
		s2k.writeSpecifier(written);
		S2kCipher back = new S2kCipher();
		back.readSpecifier(written.getBytes(), 0);
		assertArrayEquals(derive(s2k, "pass", 128), derive(back, "pass", 128));
	}

	@Test
	void specifiersAreCheckedAndArgon2NeedsItsSalt() throws Exception
	{
		S2kCipher s2k = new S2kCipher();
		assertEquals(6, s2k.readSpecifier(new byte[] { 101, 2, 'G', 'N', 'U', 1 }, 0));
		assertTrue(s2k.isGnuDummy());
		assertEquals(112, assertThrows(ArgumentException.class, () -> s2k.readSpecifier(new byte[] { 101, 2, 'G', 'N', 'X', 1 }, 0)).getErrorCode());
		assertEquals(105, assertThrows(ArgumentException.class, () -> s2k.readSpecifier(new byte[] { 3, 2, 1, 2 }, 0)).getErrorCode());
		byte[] argon = new byte[20];
		argon[0] = 4;
		argon[17] = 1;
		argon[18] = 1;
		argon[19] = 31;
		assertEquals(105, assertThrows(ArgumentException.class, () -> s2k.readSpecifier(argon, 0)).getErrorCode());
		argon[19] = 10;
		assertEquals(20, s2k.readSpecifier(argon, 0));
		byte[] key = derive(s2k, "password", 256);
		assertEquals(32, key.length);
		S2kCipher copy = new S2kCipher();
		copy.copyFrom(s2k);
		assertArrayEquals(key, derive(copy, "password", 256));
		assertFalse(java.util.Arrays.equals(key, derive(copy, "Password", 256)));
		s2k.setFullSpecifier(4, 0, 0, new byte[8], 8);
		assertEquals(111, assertThrows(ArgumentException.class, () -> derive(s2k, "password", 128)).getErrorCode());
	}
}
