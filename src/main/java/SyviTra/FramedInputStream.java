package SyviTra;

import java.io.IOException;
import java.io.InputStream;

// Reads a stream made of blocks, each preceded by its length on a line
// terminated by CR/LF, and returns only the block data.

class FramedInputStream extends InputStream
{
    /**
     * 0 means reading a length line; 1 means reading block data.
     */
    private int state = 0;
    private InputStream source = null;
    /**
     * The block length is parsed as a plain decimal string by ByteUtils.parseLong.
     */
    private long blockLength = 0;
    private long blockPosition = 0;
    private boolean endReached = false;
    private byte[] buffer = null;

    public FramedInputStream(InputStream stream)
    {
        source = stream;
    }

    /**
     * Serves bytes from the prefetched start of the block first, then falls through to the source
     * once the buffer is used up.
     */
    private int readSourceByte() throws IOException
    {
        // we need to read a byte from the block or the source
        if (buffer != null && blockPosition < buffer.length)
            return (int)buffer[(int)blockPosition] & 0xFF;

        // read byte from the source
        buffer = null;
        return source.read();
    }

    @Override
    public int read() throws IOException
    {
        // do nothing if we've read to the end already
        if (endReached)
            return -1;

        // read bytes until we have a block to read from
        while (true)
        {
            // move along the state machine
            switch (state)
            {
                // read block length
                case 0:
                    String len = "";

                    while (true)
                    {
                        // read till the carriage return
                        int chr = readSourceByte();

                        // did we reach the end?
                        if (chr == -1)
                        {
                            endReached = true;
                            return -1;
                        }
                        else if ((char)chr == '\r')
                        {
                            // read the line feed too
                            if (readSourceByte() != '\n')
                                ; // this is a problem again...

                            // parse the block length
                            blockLength = ByteUtils.parseLong(len);

                            // Any later read returns -1 after a negative length, since endReached
                            // is already set.
                            if (blockLength < 0)
                            {
                                endReached = true;
                                buffer = null;
                                throw new IOException("Invalid block length: " + len);
                            }

                            // is this the end?
                            if (blockLength == 0)
                            {
                                endReached = true;
                                buffer = null;
                                return -1;
                            }
                            else
                            {
                                // allocate a buffer for the start of the block; the rest
                                // of the block is read directly from the source
                                blockPosition = 0;
                                // Prefetches at most 8192 bytes; a short read trims the buffer,
                                // and the remainder comes from the source directly.
                                buffer = new byte[(int)Math.min(blockLength, 8192L)];

                                // read the start of the block into memory
                                int read_len = source.read(buffer);
                                if (read_len <= 0)
                                {
                                    // we didn't get any bytes
                                    buffer = null;
                                }
                                else if (read_len != buffer.length)
                                {
                                    // we can truncate the buffer
                                    buffer = ByteUtils.copyRange(buffer, 0, read_len);
                                }

                                // state is now reading block
                                state = 1;
                                break;
                            }
                        }
                        else if ((char)chr == '\n')
                        {
                            // do nothing
                        }
                        else
                        {
                            // Everything other than CR and LF is collected as length text; bare
                            // LFs are skipped.
                            len += (char)chr;
                        }
                    }
                    break;

                // read block data
                case 1:
                    // did we reach the end?
                    if (blockPosition >= blockLength)
                    {
                        // extra bytes: \r\n
                        buffer = null;

                        // read the CR/LF
                        readSourceByte();
                        readSourceByte();

                        // go back to length state
                        state = 0;
                        break;
                    }
                    else
                    {
                        // block has data
                        int chr = readSourceByte();

                        // A premature end of source inside a block ends the stream and is not
                        // treated as an error.
                        if (chr < 0)
                        {
                            // something went wrong
                            endReached = true;
                            return chr;
                        }

                        // count position
                        blockPosition++;

                        // return character from the buffer
                        return chr;
                    }

                default:
                    return -1;
            }
        }
    }

    @Override
    public void close() throws IOException
    {
        // cleanup
        buffer = null;
        source.close();
    }

    @Override
    public int available() throws IOException
    {
        // Reports the source's raw count, which includes framing bytes, not just payload.
        if (endReached)
            return 0;
        else
            return source.available();
    }
}
