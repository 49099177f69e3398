/*
 * Hands out the bytes of a wrapped stream only up to the next occurrence of a boundary byte
 * sequence, and reports the boundary itself as -2 from both read methods instead of as data. Bytes
 * read ahead sit in buffer between pos and limit. findBoundary records the next match in
 * boundaryPos and sets safeLimit, the point past which a boundary could run off the end of the
 * buffer. fill and resize move the unread tail to the front and top it up from the wrapped stream,
 * so findBoundary must run again after either one because every index has shifted. readString,
 * readBytes and skipToBoundary drain one part until -2 or end of input.
 */
package SyviTra;

import java.io.IOException;
import java.io.InputStream;

class BoundaryInputStream extends InputStream {
    private InputStream inputStream;
    private boolean hasMore = true;
    private byte[] boundary;
    private int bufferSize = 20000;
    private int totalRead = 0;
    private int pos = 0;
    /**
     * Starts past the end of any valid data, so no position can equal it before the first
     * findBoundary call.
     */
    private int boundaryPos = bufferSize + 1;
    /**
     * Only positions below safeLimit can start a boundary whose bytes are all in the buffer; with
     * limit 100 and a 10-byte boundary it is 91.
     */
    private int safeLimit = 0;
    private int limit = 0; // end of the valid data in the buffer
    private byte[] buffer = new byte[bufferSize];
    /**
     * fill and resize cannot throw, so they keep the failure here and the next read call rethrows
     * it.
     */
    IOException ioError = null;
    private boolean boundaryFound = false;
    /**
     * When set, findBoundary ignores a match unless the byte after it is '-', CR, LF, space or
     * tab.
     */
    private boolean multipart = false;

    BoundaryInputStream(final InputStream iStream, final byte[] boundary) {
        inputStream = iStream;
        this.boundary = boundary;
    }

    /**
     * Searches from pos to limit and treats a multipart match with any other following byte as
     * data, continuing past it. When there is no match, boundaryPos becomes limit + 1, a value pos
     * never reaches.
     */
    private void findBoundary() {
        safeLimit = limit - boundary.length + 1;

        int n = pos;
        while (true) {
            int index = ByteBuffer.indexOf(buffer, boundary, n, limit);
            // A match that ends exactly at the end of the array has no next byte to inspect, so it
            // is accepted as a boundary.
            if (multipart && index != -1 && buffer.length > (index + boundary.length) &&
                    ((buffer[index + boundary.length] != '-') &&
                            (buffer[index + boundary.length] != '\r') &&
                            (buffer[index + boundary.length] != '\n') &&
                            (buffer[index + boundary.length] != ' ') &&
                            (buffer[index + boundary.length] != '\t'))) {
                n = index + boundary.length;
            } else {
                boundaryPos = (index != -1) ? index : limit + 1;
                break;
            }
        }
    }

    public void setMultipart(final boolean multi) {
        multipart = multi;
    }

    /**
     * Resets boundaryFound and, when fewer bytes than the new boundary's length remain, refills
     * first so the rescan from pos can see a whole candidate.
     */
    public void setBoundary(final byte[] boundaryBytes) {
        boundaryFound = false;

        boundary = boundaryBytes;

        if (pos + boundaryBytes.length > limit) {
            fill();
        }

        findBoundary();
    }

    // Copies the remaining bytes from pos to limit to the beginning of buffer
    // and fills the rest of the buffer with new bytes from the original input stream
    private void fill() {
        final int remaining = limit - pos;
        System.arraycopy(buffer, pos, buffer, 0, remaining);

        // Shifts safeLimit together with the data; findBoundary recomputes it after every fill
        // anyway.
        safeLimit -= pos;
        pos = 0;

        try {
            // A short read only moves limit back and does not end the stream; only -1 clears
            // hasMore.
            int n = inputStream.read(buffer, remaining, bufferSize - remaining);
            hasMore = (n != -1);
            n = hasMore ? n : 0;
            limit = remaining + n;
            totalRead += n;
        } catch (final IOException e) {
            ioError = e;
        }
    }

    // Similar to fill, but resize the buffer to fit the needed length before filling it
    private void resize(final int n) {
        // Unlike fill, this allocates a new array of exactly n bytes, and bufferSize keeps that
        // size for all later fills.
        final int remaining = limit - pos;
        final byte[] old = buffer;
        bufferSize = n;
        buffer = new byte[bufferSize];

        System.arraycopy(old, pos, buffer, 0, remaining);
        pos = 0;

        try {
            int read = inputStream.read(buffer, remaining, bufferSize - remaining);
            hasMore = (read != -1);
            read = hasMore ? read : 0;
            limit = remaining + read;
            totalRead += read;
        } catch (final IOException e) {
            ioError = e;
        }
    }

    // Return a single byte if not on a boundary.
    // Return -2 if at a boundary
    @Override
    public int read() throws IOException {
        if (ioError != null) {
            throw ioError;
        }

        // Once the wrapped stream is exhausted, the bytes still buffered are returned as they are,
        // with no boundary check, and -1 comes back at limit.
        if (!hasMore) {
            return pos < limit ? (buffer[pos++] & 0xff) : -1;
        }

        // Steps over the boundary bytes, rescans for the next boundary and returns -2; the next
        // call continues with the byte after the boundary.
        if (pos == boundaryPos) {
            pos += boundary.length;
            findBoundary();

            boundaryFound = true;
            return -2;
        } else if (pos >= safeLimit) {
            fill();
            findBoundary();
            return read();
        }

        return (buffer[pos++] & 0xff);
    }

    // Return the number of bytes read but -2 if at a boundary
    @Override
    public int read(final byte[] buffer, final int off, final int len) throws IOException {
        if (ioError != null) {
            throw ioError;
        }

        if (!hasMore) {
            final int n = len < (limit - pos) ? len : (limit - pos);
            if (n == 0) {
                return -1;
            }

            System.arraycopy(this.buffer, pos, buffer, off, n);
            pos += n;
            return n;
        }

        if (pos == boundaryPos) {
            pos += boundary.length;
            findBoundary();

            boundaryFound = true;
            return -2;
        } else if (pos + len >= boundaryPos && boundaryPos < limit) {
            final int n = boundaryPos - pos;
            System.arraycopy(this.buffer, pos, buffer, off, n);
            pos = boundaryPos;
            return n;
        } else if (pos + len + boundary.length > limit) {
            resize(len + boundary.length);
            findBoundary();
            return read(buffer, off, len);
        } else if (pos + len > safeLimit) {
            fill();
            findBoundary();
            return read(buffer, off, len);
        }

        System.arraycopy(this.buffer, pos, buffer, off, len);
        pos += len;
        return len;
    }

    /**
     * Stops at the first negative result, whether -2 or -1, so the boundary is consumed but is not
     * part of the decoded text.
     */
    public String readString(final TextEncoding encoding) throws ParseException {
        final byte[] buffer = new byte[20000];
        final ByteBuffer retn = new ByteBuffer();

        try {
            int n;
            while ((n = read(buffer)) >= 0) {
                retn.append(buffer, 0, n);
            }
            return encoding.decode(retn.toBytes());
        } catch (final IOException e) {
            throw new ParseException(e);
        }
    }

    public byte[] readBytes() throws ParseException {
        final byte[] buffer = new byte[20000];
        final ByteBuffer retn = new ByteBuffer();

        try {
            int n;
            while ((n = read(buffer)) >= 0) {
                retn.append(buffer, 0, n);
            }
        } catch (final IOException e) {
            throw new ParseException(e);
        }

        return retn.toBytes();
    }

    /**
     * This is the total read from the wrapped stream minus the bytes still buffered. For example,
     * totalRead 20000 with limit 20000 and pos 5000 gives 5000.
     */
    long bytesConsumed() {
        return totalRead - (limit - pos);
    }

    long totalBytesRead() {
        return totalRead;
    }

    /**
     * Discards bytes until the loop ends and returns true only if it stopped at a boundary (-2)
     * rather than at end of input (-1).
     */
    boolean skipToBoundary() throws ParseException {
        final byte[] buffer = new byte[20000];
        int n = 0;

        try {
            while ((n = read(buffer)) >= 0) {
            }
        } catch (final IOException e) {
            throw new ParseException(e, 305, "Could not read file.");
        }

        return n == -2;
    }

    @Override
    public void close() throws IOException {
        inputStream.close();
    }
}
