package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class HashEnginesTest
{
	private static final byte[] ABC = "abc".getBytes(StandardCharsets.US_ASCII);

	private static String hex(byte[] b)
	{
		return HexFormat.of().formatHex(b);
	}

	@Test
	void digestsMatchPublishedVectors()
	{
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", hex(new Sha256().computeHash(ABC)));
		assertEquals("a448017aaf21d8525fc10ae87aa6729d", hex(new MD4Digest().computeHash(ABC)));
		byte[] digits = "12345678901234567890123456789012345678901234567890123456789012345678901234567890".getBytes(StandardCharsets.US_ASCII);
		assertEquals("e33b4ddc9c38f2199c3e7b164fcc0536", hex(new MD4Digest().computeHash(digits)));
		assertEquals("53048e2681941ef99b2e29b76b4c7dabe4c2d0c634fc6d46e0e2f13107e7af23", hex(new HashState().computeHash(ABC)));
		assertEquals("3a985da74fe225b2045c172d6bd390bd855f086e3e9d525b46bfe24511431532", hex(new Sha3_256Hash().computeHash(ABC)));
		assertEquals("ec01498288516fc926459f58e2c6ad8df9b473cb0fc08c2596da7cf0e49be4b298d88cea927ac7f539f1edf228376d25", hex(new Sha3_384Hash().computeHash(ABC)));
	}

	@Test
	void blockwiseStreamAndCloneGiveSameDigestAsOneShot() throws Exception
	{
		byte[] data = new byte[300];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte)i;
		}
		for (HashAlgorithm h : new HashAlgorithm[] { new Sha256(), new HashState(), new Sha3_256Hash() }) {
			byte[] expected = h.computeHash(data);
			h.update(data, 0, 130, null, 0);
			HashAlgorithm copy = (HashAlgorithm)h.clone();
			h.doFinal(data, 130, 170);
			assertArrayEquals(expected, h.getHash(), h.getClass().getName());
			copy.doFinal(data, 130, 170);
			assertArrayEquals(expected, copy.getHash());
		}
	}

	@Test
	void xxHash32MatchesReferenceAroundStripeBoundary()
	{
		for (int len : new int[] { 0, 3, 15, 16, 17, 33 }) {
			byte[] data = new byte[len];
			for (int i = 0; i < len; i++) {
				data[i] = (byte)(i * 7 + 1);
			}
			XxHash32 h = new XxHash32(0);
			h.update(data, 0, len);
			org.apache.commons.codec.digest.XXHash32 ref = new org.apache.commons.codec.digest.XXHash32(0);
			ref.update(data, 0, len);
			assertEquals(ref.getValue(), h.getValue(), "length " + len);
		}
	}

	@Test
	void digestComponentHashesAndMacsByName() throws Exception
	{
		Digest d = new Digest();
		assertEquals("SHA256", d.getAlgorithmName());
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", d.hashString("abc"));
		// RFC 4231 test case 2, fed in two pieces and then from a stream
		d.setAlgorithmName("hmacsha256");
		d.setKeyText("Jefe");
		d.computeHash("what do ya ".getBytes(StandardCharsets.US_ASCII), false);
		assertFalse(d.isFinished());
		byte[] mac = d.computeHash("want for nothing?".getBytes(StandardCharsets.US_ASCII), true);
		assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843", hex(mac));
		d.update(new java.io.ByteArrayInputStream("what do ya want for nothing?".getBytes(StandardCharsets.US_ASCII)));
		d.finish();
		assertEquals(hex(mac), d.getHashString());
		DigestRuntimeException e = assertThrows(DigestRuntimeException.class, () -> d.setAlgorithmName("sha999"));
		assertTrue(e.getMessage().contains("sha999"));
	}
}
