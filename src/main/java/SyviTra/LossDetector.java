package SyviTra;

import java.util.Vector;

/**
 * Used to detect the loss packet
 */
class LossDetector {

    /** unacked packet list.*/
	SentPacketList packetList = new SentPacketList();
	
	/** The largest packet number the peer has acknowledged in an ACK frame.*/
	long largestAcked = -1;
	
	/** The largest packet number sent so far. */
	long largestSent = -1;
	
    /** Earliest time at which a pending packet will be declared lost; 0 if none. */
    long lossTime = 0;
    /** Send time of the most recent ack-eliciting in-flight packet. */
    long lastAckedSendTime = 0;

	private TransportConnection connection = null;
	private Vector ackedPackets = new Vector();
	private Vector lostPackets = new Vector();
	
	public LossDetector(TransportConnection con){
	    connection = con;
	}

	/**
	 * When a packet is sent, information about the packet is stored.
	 * @param packet
	 */
	public void onPacketSent(Packet packet){
	    long pn = packet.getPacketNumber();
        SentPacket pp = new SentPacket(packet, System.currentTimeMillis());
		packetList.add(pn, pp);
		
		if (pn > largestSent){
		    largestSent = pn;
		}
		
		// Only in-flight packets are reported to the handler; only ack-eliciting ones update
		// lastAckedSendTime.
		if (pp.inFlight){
	        if (pp.ackEliciting)
	            lastAckedSendTime = pp.sendTime;
			connection.handler.onPacketSent(pp);
		}
	}
	
    /**
     * Processes a received ACK frame.
     * @param ack : the received ack frame
     * @param ackReceivedTime : the time which the ack caught
     * @return true if any unacked packet was acknowledged
     */
	public boolean onAckReceived(Type2Or3Element ack, long ackReceivedTime){
	    long largest = ack.largestAcknowledged;
	    if (largest > largestAcked)
	        largestAcked = largest;
	    
		Vector acked = collectAckedPackets(ack);
		if (acked.size() == 0)
			return false;

        // Take an RTT sample only when the largest acknowledged packet was newly acked
        // and at least one ack-eliciting packet was acknowledged.
        SentPacket largestAckedPkt = (SentPacket) acked.get(acked.size() - 1);
	    // The last element of acked is taken as the largest; this relies on packetList being
	    // ordered by packet number.
	    if (largestAckedPkt.packetNumber == ack.largestAcknowledged && containsAckEliciting(acked)){	        
	        int ackDelay = 0;
	        if (largestAckedPkt.usesAckDelay()){
                // The decoded peer ack delay is capped at the peer's advertised maxAckDelay.
                ackDelay = (int) Math.min(Type2Or3Element.decodeAckDelay(ack.ackDelay, connection.handler.getAckDelayExponent()), connection.handler.getPeerParameters().maxAckDelay);
	        }

	        connection.rttStats.update((int) (ackReceivedTime - largestAckedPkt.sendTime), ackDelay);	        
	        if (connection.handler.isRttLogEnabled())
		        connection.handler.logRtt(connection.rttStats.toString());
	    }

	    // Loss detection runs after largestAcked has moved, so newly acknowledged packets can
	    // expose older ones as lost.
	    Vector lost = detectLostPackets();
	    if (lost.size() > 0)
            connection.handler.onPacketsLost(lost);
        connection.handler.onPacketsAcked(acked);
	    
        logAckResult("On receive ACK", acked, lost);
		// Always true here, since the empty case returned earlier.
		return acked.size() > 0;
	}
	
	/**
	 * Removes the first ack-eliciting packet from the unacked list.
	 * @return the first ack-eliciting packet in unacked list, or null
	 */
	public SentPacket pollAckElicitingPacket(){
	    LinkedNodeList.Node pp = this.packetList.first();
        while (pp != null) {
            SentPacket p = (SentPacket) pp.value;
            if (p.ackEliciting) {
                packetList.remove(pp);
                return p;
            }
            pp = pp.next;
        }
        return null;		
	}
	
	/**
	 * Removes the packets covered by the ack ranges from the unacked list.
	 * @param ack
	 * @return the acknowledged packets
	 */
	public Vector collectAckedPackets (Type2Or3Element ack){
		// Returns a reused field vector, so callers must finish with it before the next call.
		ackedPackets.clear();
		LinkedNodeList.Node pp = packetList.first();
		if (pp == null) return ackedPackets;
		
		SentPacket p = (SentPacket) pp.value;
		// Ranges are read as [low, high] pairs from the end of the array toward the start, and
		// matched against the list in ascending packet order.
		long[] ranges = ack.ranges();
		int i = ranges.length - 2;
		while (pp != null && i >= 0) {
			long a = ranges[i];
			long b = ranges[i + 1];
			if (p.packetNumber <= b && p.packetNumber >= a){
				//find out the first acked one
				LinkedNodeList.Node firstPP = pp;
				
				//find out the last acked one
				LinkedNodeList.Node lastPP = pp;
				// a is not checked again inside the run, only b, because the list is ascending and
				// the first packet already lies within [a, b].
				while (pp != null && p.packetNumber <= b) {
					ackedPackets.add(p);
					lastPP = pp;
					pp = pp.next;
					if (pp != null)
						p = (SentPacket) pp.value;
				}
				
				//remove the packets in range between firstPP and lastPP
				packetList.removeRange(firstPP, lastPP);
				
				//move to the next range
				i -= 2;
			}
			else if (p.packetNumber > b){
				//the current packet is newer than this range
				i -= 2;
			}
			else{
				//skip packets older than this range
				while (pp != null && p.packetNumber < a){
					pp = pp.next;
					if (pp != null)
						p = (SentPacket) pp.value;
				}
			}
		}
		return ackedPackets;
	}
	
	/**
	 * Declares packets lost when they exceed the time or packet-count threshold.
	 * @return the lost packets
	 */
	public Vector detectLostPackets (){
		lostPackets.clear();
		lossTime = 0;
        // Loss delay is the larger of smoothed and latest RTT, with at least 1 ms.
        long lossDelay = Math.max(
                1L * Math.max(connection.rttStats.getSmoothedRtt(), connection.rttStats.getLatestRtt()),
                1L);
        long timeThreshold = System.currentTimeMillis() - lossDelay;

		LinkedNodeList.Node pp = packetList.first();
      	while (pp != null) {
      		LinkedNodeList.Node oldPP = pp;
      		SentPacket p = (SentPacket) oldPP.value;
      		pp = pp.next;
      		
      		// Only packets at or below the largest acknowledged number can be declared lost.
      		if (p.packetNumber > largestAcked)
                break;
              
            // neither threshold reached yet: remember when it will be
            if (!(p.sendTime <= timeThreshold ||
                  largestAcked >= (p.packetNumber + 3L))) {
                if (lossTime == 0) {
                  // lossTime becomes the earliest moment any surviving packet would cross the time
                  // threshold.
                  lossTime = p.sendTime + lossDelay;
                } else {
                  lossTime =
                      Math.min(lossTime, p.sendTime + lossDelay);
                }
                continue;
            }

            packetList.remove(oldPP);
            lostPackets.add(p);
              
            if (p.sendTime <= timeThreshold){              
                if (connection.handler.isLossLogEnabled()) {
	            	connection.log("Packet lost detected: PktNum("
				                    + p.packetNumber +
				                    "), Reason: Time threshold exceed. SendTime("
				                    + p.sendTime + "), LossTime("
				                    + timeThreshold + ")");
	            }
              }
              else {
              	if (connection.handler.isLossLogEnabled()) {
	 	            connection.log("Packet lost detected: PktNum("
				                    + p.packetNumber
				                    +
				                    "), Reason: Packet threshold exceed. CurrentAckedPacketNum("
				                    +
				                    largestAcked
				                    + ")");
              	}
              }        		
      	}
      
		return lostPackets;
	}
	
	/**
	 * check whether there are any unacked packets.
	 * @return
	 */
	public boolean hasUnackedPackets(){
		return packetList.first() != null;
	}
	
	/**
	 * Removes and returns the unacked packets carrying an acknowledgement frame for the given packet number.
	 * @param packetNumber - the packet number which is acknowledged by the peer
	 */
	public Vector removeAckedFor(long packetNumber){
		Vector packets = new Vector();
		LinkedNodeList.Node pp = packetList.first();
		while (pp != null) {
			LinkedNodeList.Node oldPP = pp;
			pp = pp.next;
			SentPacket p = (SentPacket) oldPP.value;
			
			// Scans every unacked packet; a packet is removed at most once, even if it holds
			// several matching frames.
			Vector frames = p.getPacket().getFrames();
			for (int j = 0; j < frames.size(); j++){
				Element f = (Element) frames.get(j);
				if (f instanceof Type2Or3Element && ((Type2Or3Element) f).largestAcknowledged == packetNumber) {
					packets.add(p);
					packetList.remove(oldPP);
					break;
				}
			}
		}
		return packets;
	}

	private boolean containsAckEliciting(Vector packets){
		for (int i = 0; i < packets.size(); i++){
			SentPacket p = (SentPacket) packets.get(i);
			if (p.ackEliciting)
				return true;
		}
		return false;
	}

	private void logAckResult(String ackMsg, Vector acked, Vector lost){
    	if (!connection.handler.isLossLogEnabled())
    		return;

        String str = ackMsg + ", Acked Packets: [" + formatPacketNumbers(acked) + "]";
        str += ", Loss Packets: [" + formatPacketNumbers(lost) + "]";
        str += ", UnAcked Packets: [" + formatPacketNumbers(packetList.toVector()) + "]";
        connection.log(str);
	}
	
	private String formatPacketNumbers(Vector packets){
		if (packets == null || packets.size() == 0)
			return "EMPTY";
		
		String str = "";
		for (int i = 0; i < packets.size(); i++){
			SentPacket pp = (SentPacket) packets.get(i);
			if (i > 0)
				str += ",";
			str += "" + pp.packetNumber; 
		}
		return str;
	}
}
