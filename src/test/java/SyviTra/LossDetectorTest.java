package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class LossDetectorTest
{
	private static InitialPacket packet(long number, Element frame)
	{
		InitialPacket p = new InitialPacket(1);
		p.packetNumber = number;
		p.getFrames().add(frame);
		return p;
	}

	private static Type2Or3Element ack(String hex)
	{
		return (Type2Or3Element)Element.decodeAll(HexFormat.of().parseHex(hex)).get(0);
	}

	@Test
	void ackedRangesAreRemovedAndOlderPacketsPastTheThresholdAreLost()
	{
		TransportConnection con = new TransportConnection();
		LossDetector detector = new LossDetector(con);
		for (int pn = 0; pn <= 5; pn++)
			detector.onPacketSent(packet(pn, new Type6Element()));
		assertEquals(6, con.handler.packetsInFlight);

		// largest 5, first range 1 (4-5), then gap 0 and length 0: packet 2
		long now = System.currentTimeMillis();
		assertTrue(detector.onAckReceived(ack("02050001010000"), now + 1000));
		assertTrue(con.rttStats.getLatestRtt() >= 999);
		// 0 and 1 are three below the largest acknowledged; 3 is not, and waits for the time threshold
		assertEquals(1, con.handler.packetsInFlight);
		assertEquals(2, con.handler.retransmit.size());
		assertTrue(detector.lossTime > 0);
		assertEquals(3, detector.pollAckElicitingPacket().packetNumber);
		assertFalse(detector.hasUnackedPackets());
		assertFalse(detector.onAckReceived(ack("0209000000"), now));
	}

	@Test
	void packetsCarryingAnAckAreRemovedWhenThatAckIsAcknowledged()
	{
		TransportConnection con = new TransportConnection();
		LossDetector detector = new LossDetector(con);
		detector.onPacketSent(packet(1, ack("0207000000")));
		detector.onPacketSent(packet(2, ack("0208000000")));
		assertEquals(0, con.handler.packetsInFlight);
		Vector removed = detector.removeAckedFor(7);
		assertEquals(1, removed.size());
		assertEquals(1, ((SentPacket)removed.get(0)).packetNumber);
		assertEquals(1, detector.packetList.toVector().size());
	}
}
