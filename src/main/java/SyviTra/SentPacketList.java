package SyviTra;

/**
 * The sent packets not yet acknowledged, kept in ascending packet number order.
 */
class SentPacketList extends LinkedNodeList {
	public void add(long packetNumber, SentPacket packet) {
		Node prev = tail;
		while (prev != null && ((SentPacket) prev.value).packetNumber > packetNumber)
			prev = prev.prev;
		insertAfter(prev, new Node(packet));
	}
}
