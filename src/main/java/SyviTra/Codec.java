/*
 * Converts between Java strings and bytes in caller-supplied ByteBuffers using one charset, and
 * offers static helpers that read and write primitives and addresses at absolute offsets in native
 * byte order. Each instance holds a CharsetSpec with its encoder, decoder and scratch buffers, set
 * up once by init and reused by every encode and decode call; copy gives an independent instance.
 * Strings are bounded either by an explicit count or by a zero unit of the charset's unit size,
 * found by measureTerminated. Methods that move a buffer's position, limit or order put them back
 * before returning, even when they throw.
 */
package SyviTra;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/**
 * A codec that uses java.nio buffers.
 * Provides static functions for reading and writing bytes.
 */
class Codec {
    static public final String ASCII_CHARSET_NAME = "ASCII";
    /**
     * Sentinel count: passed to decodeChars or decodeBytes, it makes them find the length by
     * scanning for the terminator instead of using a count.
     */
    static public final int PREFIXED_LENGTH = -3;

    private CharsetSpec charset;
    /**
     * Scratch array for decodeBytes; ensureBytes only grows it, so bytes past the current count
     * may be left from earlier calls.
     */
    private byte[] buffer;
    private CharsetEncoder encoder;
    private CharsetDecoder decoder;
    private CharBuffer charBuffer;
    private String charsetName;
    /**
     * Width in bytes of the zero terminator, from the charset's unit size; encodeInto writes and
     * measureTerminated scans only widths 1, 2 and 4, and skip the terminator for any other value.
     */
    private int terminatorSize;

    public Codec(String charsetName) {
        init(charsetName);
    }

    /**
     * Get low 16 bits of address for native code
     *
     * @return low 16 bits of address, 0 if buffer is null
     */
    static public short addressAsShort(ByteBuffer bb, NativeManager nm) {
        if (bb == null) {
            return 0;
        }
        // Keeps only the low 16 bits, so an address of 0x12345678 gives 0x5678.
        return (short) (0xffffL & nm.DirectByteBufferAddress(bb));
    }


    /**
     * Get low 32 bits of address for native code
     *
     * @return low 32 bits of address, 0 if buffer is null
     */
    static public int addressAsInt(ByteBuffer bb, NativeManager nm) {
        if (bb == null) {
            return 0;
        }

        // The mask keeps the low 32 bits; when bit 31 is set the cast yields a negative int.
        return (int) (0xffffffffL & nm.DirectByteBufferAddress(bb));
    }

    /**
     * Get address as a 64-bit long for native code
     */
    static public long addressAsLong(ByteBuffer bb, NativeManager nm) {
        if (bb == null) {
            return 0L;
        } else {
            return nm.DirectByteBufferAddress(bb);
        }
    }

    /**
     * Read bytes into a byte array in native order from normal order.
     */
    static public byte[] readNativeBytes(ByteBuffer bb, int offset, int length) {
        // Position and order are saved because the bulk get moves the position; finally restores
        // both even when the read runs past the limit and throws.
        int origPosition = bb.position();
        ByteOrder origOrder = bb.order();

        try {
            bb.order(ByteOrder.nativeOrder());
            byte bytes[] = new byte[length];

            bb.position(offset);
            bb.get(bytes, 0, length);

            return bytes;
        } finally {
            bb.position(origPosition);
            bb.order(origOrder);
        }
    }

    /**
     * Read a byte from a buffer
     */
    static public byte readNativeByte(ByteBuffer bb, int offset) {
        int origPosition = bb.position();
        ByteOrder origOrder = bb.order();

        try {
            // The order is switched only for this absolute read, which leaves the position alone;
            // finally restores the caller's order, as in the other readNative and writeNative
            // methods.
            bb.order(ByteOrder.nativeOrder());
            return bb.get(offset);
        } finally {
            bb.position(origPosition);
            bb.order(origOrder);
        }
    }


    /**
     * Read a short in native order from a buffer.
     */
    static public short readNativeShort(ByteBuffer bb, int offset) {
        int origPosition = bb.position();
        ByteOrder origOrder = bb.order();

        try {
            bb.order(ByteOrder.nativeOrder());
            return bb.getShort(offset);
        } finally {
            bb.position(origPosition);
            bb.order(origOrder);
        }
    }

    /**
     * Read an int in native order from a buffer.
     */
    static public int readNativeInt(ByteBuffer bb, int offset) {
        int origPosition = bb.position();
        ByteOrder origOrder = bb.order();

        try {
            bb.order(ByteOrder.nativeOrder());
            return bb.getInt(offset);
        } finally {
            bb.position(origPosition);
            bb.order(origOrder);
        }
    }

    /**
     * Read a long in native order from a buffer.
     */
    static public long readNativeLong(ByteBuffer bb, int offset) {
        int origPosition = bb.position();
        ByteOrder origOrder = bb.order();

        try {
            bb.order(ByteOrder.nativeOrder());
            return bb.getLong(offset);
        } finally {
            bb.position(origPosition);
            bb.order(origOrder);
        }
    }

    /**
     * Read a float in native order from a buffer.
     */
    static public float readNativeFloat(ByteBuffer bb, int offset) {
        int origPosition = bb.position();
        ByteOrder origOrder = bb.order();

        try {
            bb.order(ByteOrder.nativeOrder());
            return bb.getFloat(offset);
        } finally {
            bb.position(origPosition);
            bb.order(origOrder);
        }
    }

    /**
     * Read a double in native order from a buffer.
     */
    static public double readNativeDouble(ByteBuffer bb, int offset) {
        int origPosition = bb.position();
        ByteOrder origOrder = bb.order();

        try {
            bb.order(ByteOrder.nativeOrder());
            return bb.getDouble(offset);
        } finally {
            bb.position(origPosition);
            bb.order(origOrder);
        }
    }

    /**
     * Read a 32- or 64-bit address
     */
    static public long readAddress(ByteBuffer bb, int offset) {
        if (bb != null) {
            // A word size of 8 bytes reads a long; any other size reads 4 bytes sign-extended, so
            // 0xFFFFFFFF comes back as -1. A null buffer gives 0.
            if (OdbcInitOptions.instance.wordSize == 64 / 8) {
                return readNativeLong(bb, offset);
            } else {
                return readNativeInt(bb, offset);
            }
        }

        return 0;
    }

    /**
     * Read a 32- or 64-bit address as an unsigned long
     */
    static public long readUnsignedAddress(ByteBuffer bb, int offset) {
        if (bb != null) {
            if (OdbcInitOptions.instance.wordSize == 64 / 8) {
                return readNativeLong(bb, offset);
            } else {
                // Masking zero-extends the 4-byte value, so 0xFFFFFFFF becomes 4294967295 rather
                // than -1.
                return 0xffffffffL & readNativeInt(bb, offset);
            }
        }

        return 0;
    }


    /**
     * Write a short back into a buffer, in native order
     */
    static public void writeNativeShort(
            short value,
            ByteBuffer bb,
            int offset) {
        int origPosition = bb.position();
        ByteOrder origOrder = bb.order();

        try {
            bb.order(ByteOrder.nativeOrder());
            bb.putShort(offset, value);
        } finally {
            bb.position(origPosition);
            bb.order(origOrder);
        }
    }

    /**
     * Write an int back into a buffer, in native order
     */
    static public void writeNativeInt(int value, ByteBuffer bb, int offset) {
        int origPosition = bb.position();
        ByteOrder origOrder = bb.order();

        try {
            bb.order(ByteOrder.nativeOrder());
            bb.putInt(offset, value);
        } finally {
            bb.position(origPosition);
            bb.order(origOrder);
        }
    }

    /**
     * Write an long back into a buffer, in native order
     */
    static public void writeNativeLong(long value, ByteBuffer bb, int offset) {
        int origPosition = bb.position();
        ByteOrder origOrder = bb.order();

        try {
            bb.order(ByteOrder.nativeOrder());
            bb.putLong(offset, value);
        } finally {
            bb.position(origPosition);
            bb.order(origOrder);
        }
    }

    static public void writeAddressMasked(long value, ByteBuffer bb, int offset) {
        if (bb != null) {
            if (OdbcInitOptions.instance.wordSize == 64 / 8) {
                writeNativeLong(value, bb, offset);
            } else {
                // With a word size other than 8 only the low 32 bits are written; a null buffer
                // gets nothing.
                writeNativeInt((int) (0xffffffffL & value), bb, offset);
            }
        }
    }

    static public void writeAddress(long address, ByteBuffer bb, int offset) {
        if (bb != null) {
            if (OdbcInitOptions.instance.wordSize == 64 / 8) {
                writeNativeLong(address, bb, offset);
            } else {
                writeNativeInt((int) address, bb, offset);
            }
        }
    }


    public String decodeChars(ByteBuffer buffer, int charCount) throws Exception {
        if (buffer == null)
            return null;

        // Terminated path: the byte length is measured from the current position, the limit
        // narrowed to exactly those bytes and Charset.decode, which replaces malformed input,
        // turns them into chars. A missing terminator measures as 0 and yields an empty string.
        if (charCount == PREFIXED_LENGTH) {
            int byteCount = measureTerminated(buffer);
            int origLimit = buffer.limit();
            int origPosition = buffer.position();

            try {
                buffer.limit(origPosition + byteCount);
                CharBuffer cb = charset.getCharset().decode(buffer);

                // Use array() as an optimization.
                return new String(cb.array(), 0, cb.limit());
            } finally {
                buffer.limit(origLimit);
                buffer.position(origPosition);
            }
        } else {
            if (charCount == 0) {
                return "";
            }

            if (charCount < 0) {
                throw ErrorFactory.create("Invalid parameter: 'charCount'.");
            }

            // Counted path: the decoder is reset so state from an earlier call does not carry
            // over, and the limit of charCount stops decoding once that many chars exist.
            decoder.reset();
            CharBuffer cb = ensureChars(charCount);

            int position = buffer.position();
            cb.limit(charCount);
            CoderResult result;

            try {
                // Decodes from the current position up to the buffer's limit; with endOfInput true
                // a trailing incomplete sequence counts as malformed. The position is restored
                // whether or not this throws.
                result = decoder.decode(buffer, cb, true);
            } finally {
                buffer.position(position);
            }

            // Flushed only after underflow, when all input was consumed; after overflow or a
            // malformed sequence, which this decoder reports rather than replaces, the chars
            // decoded so far are returned.
            if (!result.isError() && !result.isOverflow()) {
                decoder.flush(cb);
            }

            // cb.position() is the number of chars written, e.g. 3 for input "abc" with charCount
            // 10.
            return new String(cb.array(), 0, cb.position());
        }
    }

    public String decodeBytes(ByteBuffer buffer, int byteCount) throws Exception {
        if (buffer == null)
            return null;

        // A measured length of 0 falls through and yields an empty string; an explicit 0 returns
        // early; other negatives are rejected.
        if (byteCount == PREFIXED_LENGTH) {
            byteCount = measureTerminated(buffer);
        } else if (byteCount == 0) {
            return "";
        } else if (byteCount < 0) {
            throw ErrorFactory.create("Invalid parameter: 'byteCount'.");
        }

        int position = buffer.position();
        try {
            byte[] bb = ensureBytes(byteCount);

            buffer.get(bb, 0, byteCount);
            // Decodes by charset name, which substitutes malformed input; the get above throws
            // BufferUnderflowException when fewer than byteCount bytes remain, and the position is
            // restored either way.
            return new String(bb, 0, byteCount, charsetName);
        } finally {
            buffer.position(position);
        }
    }

    public EncodeResult encodeInto(String str, int strPos, int strLen, ByteBuffer buffer, int available) throws Exception {
        // Room for the terminator is reserved first: available 10 with a 2-byte unit leaves 8
        // bytes for text. If even the terminator does not fit, nothing is written and overflow is
        // reported.
        int bufferLimit = available - terminatorSize;
        if (bufferLimit < 0) {
            return new EncodeResult(0, 0, true);
        }

        // The wrapped buffer starts at position strPos, so the chars value read later is an index
        // into str, not a count: strPos 5 with 3 chars encoded gives 8.
        CharBuffer cb = CharBuffer.wrap(str, strPos, strPos + strLen);
        encoder.reset();
        CoderResult result;
        int chars;
        int bytes;
        int origPosition = buffer.position();
        int origLimit = buffer.limit();

        try {
            // Encode into buffer at position.
            buffer.limit(origPosition + bufferLimit);
            result = encoder.encode(cb, buffer, true);
            // Flush runs only once all input was consumed, and its result replaces the encode
            // result.
            if (result.isUnderflow()) {
                result = encoder.flush(buffer);
            }

            chars = cb.position();
            bytes = buffer.position() - origPosition;

            // Now write zero at end incrementing position
            buffer.limit(origPosition + available);

            // The terminator goes right after the encoded bytes, inside the reserved room, and is
            // not counted in bytes.
            if (terminatorSize == 1) {
                buffer.put((byte) 0);
            } else if (terminatorSize == 2) {
                buffer.putShort((short) 0);
            } else if (terminatorSize == 4) {
                buffer.putInt(0);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // The buffer's position does not advance; the returned byte count tells how far the
            // text reaches.
            buffer.limit(origLimit);
            buffer.position(origPosition);
        }

        // Overflow means not all chars fit; an unmappable character, which the encoder reports,
        // stops early without setting it.
        return new EncodeResult(bytes, chars, result.isOverflow());
    }

    public int getTerminatorSize() {
        return terminatorSize;
    }

    public int getMaxBytesPerChar() {
        // Truncates the encoder's float maximum, e.g. 3.0 for UTF-8 gives 3.
        return (int) encoder.maxBytesPerChar();
    }

    public int getAverageWidth() {
        // Returns the CharsetSpec code id as is; nothing here derives a width from the encoder.
        return charset.getCodeId();
    }

    /**
     * Returns the Java charset name.
     */
    public String getCharsetName() {
        return charset.getCharset().name();
    }

    public String getName() {
        return charsetName;
    }

    public int measureBytes(String str) {
        if (str == null) {
            return 0;
        }

        encoder.reset();

        try {
            CharBuffer cb = CharBuffer.wrap(str);
            // Encodes the whole string and returns its byte length, e.g. 6 for "héllo" in UTF-8;
            // an unmappable character throws and gives 0.
            ByteBuffer bb = this.encoder.encode(cb);
            return bb.limit();
        } catch (Exception e) {
            return 0;
        }
    }

    public int measureTerminated(ByteBuffer buffer) {
        // Counts bytes before the first zero unit, reading terminatorSize bytes at a time from the
        // current position: with 1-byte units, 'a','b',0 gives 2. The position is restored
        // afterwards.
        if (buffer == null || buffer.limit() == 0) {
            return 0;
        }

        int origPosition = buffer.position();
        int byteCount = 0;

        try {
            if (terminatorSize == 1) {
                while (buffer.get() != 0) {
                    byteCount++;
                }
            } else if (terminatorSize == 2) {
                while (buffer.getShort() != 0) {
                    byteCount += 2;
                }
            } else if (terminatorSize == 4) {
                while (buffer.getInt() != 0) {
                    byteCount += 4;
                }
            }
        } catch (BufferUnderflowException e) {
            // Reaching the limit with no terminator gives 0, the same as an empty string.
            byteCount = 0;
        } finally {
            buffer.position(origPosition);
        }

        return byteCount;
    }

    public Codec copy() {
        // Builds fresh encoder, decoder and scratch buffers from the canonical name, sharing no
        // mutable state with this instance.
        return new Codec(charsetName);
    }

    private void init(String charsetName) {
        // The spec must come first, as the name, terminator width, encoder and decoder are all
        // derived from it.
        this.charset = new CharsetSpec(charsetName);
        this.charsetName = this.charset.getCharset().name();
        this.terminatorSize = this.charset.getUnitSize();
        this.encoder = this.charset.getCharset().newEncoder();
        this.decoder = this.charset.getCharset().newDecoder();
    }

    /**
     * Ensure the internally re-used byte array has space.
     */
    private byte[] ensureBytes(int available) {
        // Grows only when too small and is not cleared, so callers read just the first count
        // bytes.
        if (buffer == null || buffer.length < available) {
            buffer = new byte[available];
        }

        return buffer;
    }

    /**
     * Ensure the internally re-used char buffer has space.
     *
     * @param charCount The number of characters.
     * @return A buffer.
     */
    private CharBuffer ensureChars(int charCount) {
        // Replaced when its current limit is below charCount; clear then resets the limit to the
        // full capacity.
        if (charBuffer == null || charBuffer.limit() < charCount) {
            charBuffer = CharBuffer.allocate(charCount);
        }

        charBuffer.clear();
        return charBuffer;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }
}
