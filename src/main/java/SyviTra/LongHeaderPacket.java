package SyviTra;

import javax.crypto.Cipher;

/**
 * A QUIC long-header packet (RFC 9000 17.2): first byte, version, destination and source connection
 * IDs. Protected packets then carry length, packet number and the sealed frames, and their first
 * byte and packet number are masked (RFC 9001 5.4); the low two bits of the first byte give the
 * packet number's size.
 */
abstract class LongHeaderPacket extends Packet {
	protected int headerByte;
	protected long version;
	protected byte[] destinationId = Constants.EMPTY_BYTES;
	protected byte[] sourceId = Constants.EMPTY_BYTES;
	/** The bytes the packet took, set by read and write. */
	protected int length;

	public void setVersion(long version) {
		this.version = version;
	}

	/** The type bits of a version 1 first byte: 0 Initial, 1 0-RTT, 2 Handshake, 3 Retry. */
	@Override
	public int getPacketType() {
		return headerByte >> 4 & 3;
	}

	public abstract void write(VarIntBuffer buffer, CryptoContext crypto);

	public abstract void read(VarIntBuffer buffer, CryptoContext crypto);

	protected void writeHeader(VarIntBuffer buffer) {
		buffer.writeByte(headerByte);
		for (int shift = 24; shift >= 0; shift -= 8)
			buffer.writeByte((int) (version >> shift));
		buffer.writeByte(destinationId.length);
		buffer.writeBytes(destinationId);
		buffer.writeByte(sourceId.length);
		buffer.writeBytes(sourceId);
	}

	protected void readHeader(VarIntBuffer buffer) {
		headerByte = buffer.readByte() & 0xff;
		version = buffer.readUnsigned(4);
		destinationId = buffer.readBytes(buffer.readByte() & 0xff);
		sourceId = buffer.readBytes(buffer.readByte() & 0xff);
	}

	/** Writes length, packet number and the sealed frames, then masks the header from start on. */
	protected void writePayload(VarIntBuffer buffer, int start, CryptoContext.Keys keys) {
		VarIntBuffer plain = new VarIntBuffer();
		for (Object frame : frames)
			((Element) frame).writeTo(plain);
		int pnLength = (headerByte & 3) + 1;
		buffer.writeVarInt(pnLength + plain.size() + 16);
		int pnOffset = buffer.position();
		for (int i = pnLength - 1; i >= 0; i--)
			buffer.writeByte((int) (packetNumber >> 8 * i));
		byte[] header = buffer.copyRange(start, buffer.position() - start);
		buffer.writeBytes(keys.aead(Cipher.ENCRYPT_MODE, packetNumber, header, plain.copyRange(0, plain.size())));
		byte[] mask = keys.mask(buffer.copyRange(pnOffset + 4, 16));
		buffer.data[start] ^= mask[0] & 0x0f;
		for (int i = 0; i < pnLength; i++)
			buffer.data[pnOffset + i] ^= mask[1 + i];
	}

	/** Unmasks the header that starts at start, reads the packet number and opens the frames. */
	protected void readPayload(VarIntBuffer buffer, int start, CryptoContext.Keys keys) {
		int size = (int) buffer.readVarIntNoLength();
		int pnOffset = buffer.position();
		byte[] mask = keys.mask(buffer.copyRange(pnOffset + 4, 16));
		headerByte ^= mask[0] & 0x0f;
		int pnLength = (headerByte & 3) + 1;
		byte[] header = buffer.copyRange(start, pnOffset + pnLength - start);
		header[0] = (byte) headerByte;
		packetNumber = 0;
		for (int i = pnOffset - start; i < header.length; i++) {
			header[i] ^= mask[1 + i - (pnOffset - start)];
			packetNumber = packetNumber << 8 | header[i] & 0xff;
		}
		buffer.setPosition(pnOffset + pnLength);
		frames = Element.decodeAll(keys.aead(Cipher.DECRYPT_MODE, packetNumber, header, buffer.readBytes(size - pnLength)));
	}

	protected void appendHeader(StringBuilder sb) {
		sb.append("Version(" + Long.toHexString(version) + "), DCID(" + ByteUtils.toHexString(destinationId) + "), SCID("
				+ ByteUtils.toHexString(sourceId) + ")");
	}

	protected void appendPayload(StringBuilder sb) {
		sb.append(", Frames(");
		for (int i = 0; i < frames.size(); i++)
			sb.append(i > 0 ? ", " : "").append(frames.get(i));
		sb.append(")");
	}
}
