package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.Arrays;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class RandomAndStreamTest
{
	@Test
	void rc4KeystreamMatchesRfc6229()
	{
		Rc4Cipher rc4 = new Rc4Cipher();
		rc4.setKey(HexFormat.of().parseHex("0102030405"));
		byte[] out = new byte[16];
		rc4.process(out);
		assertEquals("b2396305f03dc027ccc3524a0a1118a8", HexFormat.of().formatHex(out));
		// the next call continues the keystream (RFC 6229, offset 16)
		rc4.process(out);
		assertEquals("6982944f18fc82d589c403a47a0d0919", HexFormat.of().formatHex(out));
	}

	@Test
	void rc4EncryptXorsTheKeystreamSoItCanBeUndone()
	{
		Rc4Cipher rc4 = new Rc4Cipher();
		rc4.setKey(HexFormat.of().parseHex("0102030405"));
		byte[] message = "attack at dawn".getBytes();
		rc4.encrypt(message);
		rc4.setKey(HexFormat.of().parseHex("0102030405"));
		rc4.encrypt(message);
		assertEquals("attack at dawn", new String(message));
	}

	@Test
	void secureRandomWiperLeavesNoZeroByte()
	{
		RandomSource wiper = new SecureRandomWiper();
		for (int n : new int[] { 1, 7, 4096 }) {
			byte[] buf = new byte[n];
			wiper.process(buf);
			for (byte b : buf) {
				assertNotEquals(0, b);
			}
		}
		assertDoesNotThrow(() -> new SecureRandomWiper(false, "NoSuchPrng", null).wipe(new byte[4]));
	}

	@Test
	void hashDrbgGivesFreshBytesAndChecksLength() throws Exception
	{
		HmacDrbg drbg = new HmacDrbg();
		byte[] a = new byte[70];
		byte[] b = new byte[70];
		drbg.process(a);
		drbg.nextBytesWithInput(b, new byte[] { 1, 2, 3 });
		assertFalse(Arrays.equals(a, b));
		assertFalse(Arrays.equals(a, new byte[70]));
		assertThrows(ArgumentException.class, () -> drbg.nextBytes(new byte[64 * 1024 + 1]));
	}

	@Test
	void deltaFilterEncodesDifferencesAndRoundTrips()
	{
		DeltaByteCodec enc = new DeltaByteCodec();
		byte[] data = { 5, 7, 10, 20, 1 };
		byte[] buf = data.clone();
		enc.transform(buf, buf.length, true);
		assertArrayEquals(new byte[] { 5, 2, 3, 10, -19 }, buf);
		DeltaByteCodec dec = new DeltaByteCodec();
		dec.transform(buf, buf.length, false);
		assertArrayEquals(data, buf);

		// distance 2 (state byte 1): each byte minus the one two places before
		enc = new DeltaByteCodec();
		enc.setState(new byte[] { 1 });
		buf = data.clone();
		enc.transform(buf, buf.length, true);
		assertArrayEquals(new byte[] { 5, 7, 5, 13, -9 }, buf);
		assertArrayEquals(new byte[] { 1 }, enc.getState());
	}

	@Test
	void deltaFilterTakesDistanceAbove128()
	{
		// distance 200 (state byte 199): each byte minus the one 200 places before
		DeltaByteCodec enc = new DeltaByteCodec();
		enc.setState(new byte[] { (byte) 199 });
		byte[] buf = new byte[201];
		buf[0] = 3;
		buf[200] = 5;
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> enc.transform(buf, buf.length, true));
		assertEquals(3, buf[0]);
		assertEquals(2, buf[200]);
		assertEquals((byte) 199, enc.getState()[0]);
	}

	@Test
	void randomNumberGeneratorIsaacMatchesReferenceVector()
	{
		// Jenkins' randvect.txt: zero seed, the second batch of 256 words starts f650e4c8 e448e96d
		RandomNumberGenerator r = new RandomNumberGenerator();
		r.setDiscardCount(0);
		r.process(new byte[1024]);
		byte[] b = new byte[8];
		r.process(b);
		assertEquals("c8e450f66de948e4", HexFormat.of().formatHex(b));
		assertEquals(2, r.getCounter());
	}

	@Test
	void randomNumberGeneratorSeedsRepeatAndStirAdvances()
	{
		for (String name : new String[] { "ISAAC", "RC4RANDOM", "PLATFORM" }) {
			RandomNumberGenerator a = new RandomNumberGenerator(), b = new RandomNumberGenerator();
			a.setAlgorithmName(name);
			b.setAlgorithmName(name);
			a.setSeedFromString("seed");
			b.setSeed("seed".getBytes());
			byte[] x = new byte[40], y = new byte[40];
			a.process(x);
			b.process(y);
			assertArrayEquals(x, y, name);
			b.stir();
			a.process(x);
			b.process(y);
			assertFalse(Arrays.equals(x, y), name);
		}
		RandomNumberGenerator r = new RandomNumberGenerator();
		r.setAlgorithmName("rc4random");
		r.setSeed(new byte[] { 1, 2, 3 });
		String first = r.encryptString("attack at dawn");
		r.setSeed(new byte[] { 1, 2, 3 });
		assertEquals(first, r.encryptString("attack at dawn"));
		assertThrows(DigestRuntimeException.class, () -> r.setAlgorithmName("lcg"));
	}
}
