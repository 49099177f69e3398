package SyviTra;

import java.io.IOException;
import java.io.OutputStream;

/**
 * In-memory output stream; writes after close() fail, but toByteArray() still works.
 */
class BufferedOutput extends OutputStream
{
    private ByteStore buffer;
    private boolean closed;
    
    public BufferedOutput() {
        this.buffer = new ByteStore();
        this.closed = false;
    }
    
    @Override
    public void write(final int value) throws IOException {
        // Only the low 8 bits of the value are kept.
        if (this.closed) {
            throw new IOException("Output stream was already closed.");
        }
        this.buffer.writeByte((byte)(value & 0xFF));
    }
    
    @Override
    public void write(final byte[] bytes, final int offset, final int length) throws IOException {
        if (this.closed) {
            throw new IOException("Output stream was already closed.");
        }
        this.buffer.writeBytes(bytes, offset, length);
    }
    
    @Override
    public void close() throws IOException {
        this.closed = true;
    }
    
    /**
     * Drains the buffer, so a second call returns only bytes written since.
     */
    public byte[] toByteArray() {
        final byte[] bytes = this.buffer.toByteArray();
        this.buffer.reset();
        return bytes;
    }
}
