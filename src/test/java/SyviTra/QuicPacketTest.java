package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import org.junit.jupiter.api.Test;

/**
 * QUIC Initial and Retry packets against the sample packets of RFC 9001 appendix A.
 */
class QuicPacketTest
{
	private static final HexFormat HEX = HexFormat.of();
	private static final byte[] CLIENT_DCID = HEX.parseHex("8394c8f03e515708");
	// A.3: the server's Initial packet, protected
	private static final String SERVER_INITIAL = "cf000000010008f067a5502a4262b5004075c0d95a482cd0991cd25b0aac406a5816b6394100f37a"
			+ "1c69797554780bb38cc5a99f5ede4cf73c3ec2493a1839b3dbcba3f6ea46c5b7684df3548e7ddeb9c3bf9c73cc3f3bded74b562bfb19fb84"
			+ "022f8ef4cdd93795d77d06edbb7aaf2f58891850abbdca3d20398c276456cbc42158407dd074ee";

	private static byte[] written(VarIntBuffer buf)
	{
		return buf.copyRange(0, buf.size());
	}

	@Test
	void serverInitialPacketOpensWithTheClientsKeysAndSealsBackIdentically()
	{
		CryptoContext client = new CryptoContext(CLIENT_DCID, false);
		assertEquals("1f369613dd76d5467730efcbe3b1a22d", HEX.formatHex(client.sendKeys().key));
		assertEquals("fa044b2f42a3fd3b46fb255c", HEX.formatHex(client.sendKeys().iv));
		assertEquals("c206b8d9b9f0f37644430b490eeaa314", HEX.formatHex(client.receiveKeys().hp));

		InitialPacket packet = new InitialPacket(1);
		packet.read(new VarIntBuffer(HEX.parseHex(SERVER_INITIAL)), client);
		assertEquals(1, packet.getPacketNumber());
		assertEquals(0xc1, packet.headerByte);
		assertEquals(135, packet.length);
		assertEquals(2, packet.getFrames().size());
		assertEquals(0, ((Type2Or3Element)packet.getFrames().get(0)).largestAcknowledged);
		Type6Element crypto = (Type6Element)packet.getFrames().get(1);
		assertEquals(90, crypto.data.length);
		assertTrue(HEX.formatHex(crypto.data).startsWith("020000560303eefce7f7"));

		VarIntBuffer out = new VarIntBuffer();
		packet.write(out, new CryptoContext(CLIENT_DCID, true));
		assertEquals(SERVER_INITIAL, HEX.formatHex(written(out)));
	}

	@Test
	void clientInitialRoundTripsAndATamperedPacketIsRefused()
	{
		InitialPacket packet = new InitialPacket(1);
		packet.headerByte |= 3;
		packet.destinationId = CLIENT_DCID;
		packet.setToken(new byte[] { 7, 7 });
		packet.packetNumber = 2;
		Type6Element hello = new Type6Element();
		hello.data = new byte[40];
		packet.getFrames().add(hello);
		VarIntBuffer out = new VarIntBuffer();
		packet.write(out, new CryptoContext(CLIENT_DCID, false));
		byte[] wire = written(out);
		assertEquals(wire.length, packet.length);

		InitialPacket back = new InitialPacket(1);
		back.read(new VarIntBuffer(wire), new CryptoContext(CLIENT_DCID, true));
		assertEquals(2, back.getPacketNumber());
		assertEquals(0xc3, back.headerByte);
		assertEquals(40, ((Type6Element)back.getFrames().get(0)).data.length);
		assertTrue(back.toString().contains("Token(0707)"));

		wire[wire.length - 1] ^= 1;
		assertThrows(IllegalArgumentException.class, () -> new InitialPacket(1).read(new VarIntBuffer(wire), new CryptoContext(CLIENT_DCID, true)));
	}

	@Test
	void retryPacketSplitsTokenAndIntegrityTagAndWritesBack()
	{
		// A.4: Retry from the server, token "token"
		String wire = "ff000000010008f067a5502a4262b5746f6b656e04a265ba2eff4d829058fb3f0f2496ba";
		RetryPacket retry = new RetryPacket(1);
		retry.read(new VarIntBuffer(HEX.parseHex(wire)), null);
		assertEquals("token", new String(retry.getToken()));
		assertEquals("04a265ba2eff4d829058fb3f0f2496ba", HEX.formatHex(retry.getTag()));
		assertEquals(wire.substring(0, wire.length() - 32), HEX.formatHex(retry.getPayload()));
		assertEquals(3, retry.getPacketType());
		VarIntBuffer out = new VarIntBuffer();
		retry.write(out, null);
		assertEquals(wire, HEX.formatHex(written(out)));
	}
}
