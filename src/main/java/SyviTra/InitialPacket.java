/*
 * Models a long-header Initial packet. write emits the header, then the token with a length
 * prefix, then the payload sealed with the send keys; read consumes the same three parts in the
 * same order with the receive keys. Both set length to the bytes spanned from the buffer position
 * where they started, and toString renders the header, the token in hex, the packet number and the
 * payload.
 */
package SyviTra;

/**
 * Initial packet carrying a token.
 */
class InitialPacket extends LongHeaderPacket {
    /**
     * Starts as the shared empty array, so write and toString have a token to handle before
     * setToken or read assigns one.
     */
    private byte[] token = Constants.EMPTY_BYTES;

    public void setToken(byte[] token) {
        this.token = token;
    }

    public InitialPacket(long version) {
        // 0x6b3343cf is QUIC version 2, which uses other type bits for Initial packets
        headerByte = version == 1798521807L ? 208 : 192;
        setVersion(version);
    }

    @Override
    public int getPacketType() {
        return 0;
    }

    @Override
    public void write(VarIntBuffer buffer, CryptoContext crypto) {
        int start = buffer.position();
        writeHeader(buffer);
        buffer.writeLengthPrefixedBytes(this.token);
        writePayload(buffer, start, crypto.sendKeys());
        // Measured after the payload is written, so length covers header, token and payload
        // together.
        super.length = buffer.position() - start;
    }

    @Override
    public void read(VarIntBuffer vbuf, CryptoContext crypto) {
        int start = vbuf.position();

        readHeader(vbuf);
        this.token = vbuf.readBytes((int) vbuf.readVarIntNoLength());
        readPayload(vbuf, start, crypto.receiveKeys());
        super.length = vbuf.position() - start;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[INITIAL    ] ");

        appendHeader(sb);

        sb.append(", Token(" + ByteUtils.toHexString(this.token) + ")");
        sb.append(", PkNum(" + packetNumber + ")");
        appendPayload(sb);

        return sb.toString();
    }
}
