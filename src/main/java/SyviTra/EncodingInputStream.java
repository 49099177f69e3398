/*
 * Decodes a wrapped stream block by block with a BlockCodec. Each read asks the codec how many
 * input bytes are needed for the requested output, rounded up to the codec's block size, and
 * decodes them. Decoded bytes beyond the request go into a SpilloverBuffer, and that buffer is
 * always drained before new input is read. close shuts the wrapped stream and drops any spilled
 * bytes.
 */
package SyviTra;

import java.io.IOException;
import java.io.InputStream;

public class EncodingInputStream extends InputStream {

    private final SpilloverBuffer state = new SpilloverBuffer();
    private final InputStream inputStream;
    private final BlockCodec codec;
    private final byte[] singleByte = new byte[1];

    public EncodingInputStream(final InputStream inputStream, final boolean shouldLeaveChunkOpen) {
        if (inputStream == null) {
            throw new NullPointerException("inputStream cannot be null");
        }
        this.inputStream = inputStream;
        this.codec = BlockCodec.create(shouldLeaveChunkOpen);
    }

    @Override
    public int read() throws IOException {
        // Goes through the array read and masks the byte to 0..255, so a byte value of -1 is not
        // mistaken for end of stream.
        return this.read(this.singleByte, 0, 1) == -1 ? -1
                : this.singleByte[0] & 0xff;
    }

    @Override
    public int read(final byte[] bytes, int off, int len) throws IOException {
        if (bytes == null) {
            throw new NullPointerException();
        }

        // The off + len < 0 test catches int overflow of the sum.
        if (off < 0 || off > bytes.length || len < 0 || off + len > bytes.length || off + len < 0) {
            throw new IndexOutOfBoundsException();
        }

        if (len == 0) {
            return 0;
        }

        int nb = 0;
        int available = state.available();
        if (available > 0) {
            int n = Math.min(available, len);
            state.read(bytes, off, n);
            off += n;
            nb += n;
            if (n >= len) {
                return nb;
            }
        }

        int bytesToRead = len - nb;
        // For example, a 16-byte block size and 20 wanted bytes pad the request to 32, which the
        // codec turns into an input length.
        int streamAvailable = this.codec.inputLengthFor(paddedLength(bytesToRead));
        final byte[] temp = new byte[streamAvailable];
        int n = this.inputStream.read(temp, 0, streamAvailable);
        while (n > -1 && n < streamAvailable) {
            final int r = this.inputStream.read(temp, n, streamAvailable - n);
            if (r <= -1) {
                break;
            }
            n += r;
        }
        if (n <= -1) {
            // Bytes already served from the spillover are reported even though the wrapped stream
            // has ended; -1 comes back only when nothing was read.
            return nb > 0 ? nb : -1;
        } else {
            byte[] outputArray;
            // Input that ends before the requested length goes to decodeFinal, and a full read
            // goes to decode.
            if (n < streamAvailable) {
                outputArray = this.codec.decodeFinal(temp, n);
            } else {
                outputArray = this.codec.decode(temp, streamAvailable);
            }
            available = Math.min(outputArray.length, bytesToRead);
            System.arraycopy(outputArray, 0, bytes, off, available);

            // save 'spillover' decoded bytes, if there are any:
            if (outputArray.length - available > 0) {
                state.write(outputArray, available, outputArray.length);
            }

            nb += available;
        }

        return nb;
    }

    @Override
    public void close() throws IOException {
        try {
            this.inputStream.close();
        } finally {
            // The finally block discards spilled bytes even when closing the wrapped stream
            // throws.
            this.state.clear();
        }
    }

    /**
     * Rounds up to a multiple of the block size: 20 with block size 16 becomes 32, and 32 stays
     * 32.
     */
    private int paddedLength(final int n) {
        final int freeCount = this.codec.getBlockSize();
        final int m = n % freeCount;

        return m == 0 ? n : n + (freeCount - m);
    }
}
