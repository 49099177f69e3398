package SyviTra;

import java.util.Vector;

/**
 * A QUIC packet: its packet number and the frames (Elements) it carries.
 */
abstract class Packet {
	protected long packetNumber;
	protected Vector frames = new Vector();

	public long getPacketNumber() {
		return packetNumber;
	}

	public Vector getFrames() {
		return frames;
	}

	public abstract int getPacketType();
}
