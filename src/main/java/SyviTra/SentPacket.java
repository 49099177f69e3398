package SyviTra;

/**
 * A packet waiting for its acknowledgement, with when it was sent and how loss detection counts it
 * (RFC 9002 2): ack-eliciting unless it holds only ACK, PADDING and CONNECTION_CLOSE frames; in
 * flight when ack-eliciting or padded.
 */
class SentPacket {
	final Packet packet;
	final long packetNumber;
	final long sendTime;
	boolean ackEliciting;
	boolean inFlight;

	public SentPacket(Packet packet, long sendTime) {
		this.packet = packet;
		this.packetNumber = packet.getPacketNumber();
		this.sendTime = sendTime;
		for (Object frame : packet.getFrames()) {
			int type = ((Element) frame).getType();
			ackEliciting |= type != 0 && type != 2 && type != 3 && type != 28 && type != 29;
			inFlight |= type == 0;
		}
		inFlight |= ackEliciting;
	}

	public Packet getPacket() {
		return packet;
	}

	/** The peer's ACK delay is ignored for Initial packets (RFC 9002 5.3). */
	public boolean usesAckDelay() {
		return packet.getPacketType() != 0;
	}
}
