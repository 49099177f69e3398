/*
 * A frame with no payload; both the element type and the single byte it writes are 30.
 */
package SyviTra;

class HandshakeDoneFrame extends Element {

    public HandshakeDoneFrame() {
        super();
        this.type = 30;

    }

    @Override
    public void writeTo(VarIntBuffer frameWriter) {
        // frame type of handshake done
        frameWriter.writeByte(30);

    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("HANDSHAKE_DONE: ");

        return sb.toString();
    }
}
