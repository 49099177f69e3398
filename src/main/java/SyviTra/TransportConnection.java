package SyviTra;

import java.util.Vector;
import java.util.logging.Logger;

/**
 * The state of one QUIC connection that loss detection reads and reports to: the round-trip time
 * estimate, the handler that keeps count of packets in flight and queues the frames of lost
 * packets to be sent again, and the connection's log.
 */
class TransportConnection {
	final RttStats rttStats = new RttStats();
	final Handler handler = new Handler();

	public void log(String line) {
		Logger.getLogger("SyviTra.quic").fine(line);
	}

	/** The peer's transport parameters that loss detection uses (RFC 9000 18.2 defaults). */
	static class Parameters {
		int ackDelayExponent = 3;
		long maxAckDelay = 25;
	}

	class Handler {
		final Parameters peer = new Parameters();
		/** Frames of lost packets, in loss order, waiting to be sent again. */
		final Vector retransmit = new Vector();
		int packetsInFlight;
		boolean rttLog;
		boolean lossLog;

		public Parameters getPeerParameters() {
			return peer;
		}

		public int getAckDelayExponent() {
			return peer.ackDelayExponent;
		}

		public boolean isRttLogEnabled() {
			return rttLog;
		}

		public boolean isLossLogEnabled() {
			return lossLog;
		}

		public void logRtt(String line) {
			log(line);
		}

		public void onPacketSent(SentPacket packet) {
			packetsInFlight++;
		}

		public void onPacketsAcked(Vector packets) {
			for (Object p : packets)
				if (((SentPacket) p).inFlight)
					packetsInFlight--;
		}

		/** ACK and PADDING frames are not resent: a new packet acknowledges and pads afresh. */
		public void onPacketsLost(Vector packets) {
			for (Object p : packets) {
				SentPacket sent = (SentPacket) p;
				if (sent.inFlight)
					packetsInFlight--;
				for (Object f : sent.getPacket().getFrames()) {
					int type = ((Element) f).getType();
					if (type != 0 && type != 2 && type != 3)
						retransmit.add(f);
				}
			}
		}
	}

	/** Round-trip time estimates in milliseconds (RFC 9002 5). */
	static class RttStats {
		long latestRtt;
		long smoothedRtt = 333;
		long rttVar = 333 / 2;
		long minRtt = -1;

		public void update(int latest, int ackDelay) {
			latestRtt = latest;
			if (minRtt < 0) {
				minRtt = latest;
				smoothedRtt = latest;
				rttVar = latest / 2;
				return;
			}
			minRtt = Math.min(minRtt, latest);
			long adjusted = latest >= minRtt + ackDelay ? latest - ackDelay : latest;
			rttVar = (3 * rttVar + Math.abs(smoothedRtt - adjusted)) / 4;
			smoothedRtt = (7 * smoothedRtt + adjusted) / 8;
		}

		public long getSmoothedRtt() {
			return smoothedRtt;
		}

		public long getLatestRtt() {
			return latestRtt;
		}

		@Override
		public String toString() {
			return "RTT: latest=" + latestRtt + " smoothed=" + smoothedRtt + " var=" + rttVar + " min=" + minRtt;
		}
	}
}
