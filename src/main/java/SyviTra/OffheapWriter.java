/*
 * Writes Java values into native memory at addresses the caller supplies: charset-encoded,
 * null-terminated strings, raw byte arrays, primitives, a 19-byte decimal record and 16-byte UUID
 * records. Strings take one of two paths. One is a direct UTF-8, UTF-16 or UTF-32 writer that
 * reads the String's char[] and stores through Unsafe. The other is the shared CharsetEncoder
 * writing into a ByteBuffer view of the target. Bytes that do not fit stay in heapBuffer, with
 * state STATE_PARTIAL for strings or STATE_PENDING for byte arrays. The caller then calls
 * copyPending with fresh memory until isComplete is true. Each new string or byte-array put
 * restarts the state, abandoning anything still pending.
 */
package SyviTra;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.util.UUID;

/*
 * Writes encoded strings and primitive values into direct memory at a specified address.
 * If the target is too small, the encoded remainder is kept in a local buffer
 * and drained by later calls.
 */
class OffheapWriter
{
    // no pending data
    public static final int STATE_IDLE = 0;

    // some more data not yet written
    public static final int STATE_PARTIAL = 1;

    // kept in cache, waiting to write
    public static final int STATE_PENDING = 2;

    // completed and wrote pending
    public static final int STATE_DONE = 3;

    private static final int MODE_NONE = 0;

    private static final int MODE_ONE = 1;

    private static final int MODE_TWO = 2;

    // element width of the String backing array, 0 if unavailable
    private static int stringStorageWidth;

    // reflective access
    private static Field stringValueField;
    /**
     * When both fields are set, wrapDirectAddress retargets one buffer object by overwriting them;
     * when null it falls back to buffers created through NativeManager.
     */
    private static Field bufferAddressField;
    private static Field bufferCapacityField;

    // native buffer access
    private final NativeManager jniEnv;

    // target charset
    private final CharsetSpec charsetSpec;

    // stateful codec
    private final CharsetEncoder encoder;

    // encoded bytes that did not fit yet
    private ByteBuffer heapBuffer;

    // view over the target memory
    private ByteBuffer directBuffer;

    // native address of heapBuffer, 0 if not cached
    private long cachedAddress;

    // base address of directBuffer
    private long directBufferBase;

    // one of the STATE_ constants
    private int state;

    /**
     * Runs once per class load and catches every Throwable, so the class still loads: a failed
     * probe leaves stringStorageWidth at 0, which disables the char[] writers, or leaves the
     * buffer fields null, which selects the NativeManager path in wrapDirectAddress.
     */
    static
    {
        try
        {
            stringValueField = String.class.getDeclaredField("value");
            stringValueField.setAccessible(true);

            // Only the runtime type of the backing array matters: char[] enables the direct
            // writers, byte[] keeps every string on the encoder path, and any other type leaves
            // the width at 0.
            Object typeTest = stringValueField.get("");

            if(typeTest instanceof char[])
            {
                stringStorageWidth = Character.BYTES;
            }
            else if(typeTest instanceof byte[])
            {
                stringStorageWidth = Byte.BYTES;
            }
        }
        catch (Throwable defer)
        {
            stringStorageWidth = 0;
        }

        try
        {
            bufferAddressField = Buffer.class.getDeclaredField("address");
            bufferAddressField.setAccessible(true);
            bufferCapacityField = Buffer.class.getDeclaredField("capacity");
            bufferCapacityField.setAccessible(true);
        }
        catch (Throwable defer)
        {
            bufferAddressField = null;
            bufferCapacityField = null;
        }
    }

    /**
     * CharsetSpec supplies the terminator width (getUnitSize) and the id that selects a direct
     * writer; the encoder is created once and reused across calls.
     */
    public OffheapWriter(final NativeManager jniEnv, final String charsetName)
    {
        this.jniEnv = jniEnv;
        this.charsetSpec = new CharsetSpec(charsetName);
        this.encoder = charsetSpec.getCharset().newEncoder();
        this.state = STATE_IDLE;
    }

    // reset state and encoder
    public void reset()
    {
        this.state = STATE_IDLE;
        // A CharsetEncoder that has been flushed rejects a new encode until it is reset, so this
        // also readies the encoder for the next string.
        this.encoder.reset();
    }

    // reset and drop buffers
    public void release()
    {
        this.state = STATE_IDLE;
        this.encoder.reset();

        if(heapBuffer != null)
        {
            heapBuffer.clear();
            heapBuffer = null;
        }

        // Dropping the view makes the next wrapDirectAddress start over, creating or retargeting a
        // buffer.
        if(directBuffer != null)
        {
            directBuffer.clear();
            directBuffer = null;
        }
    }

    /**
     * True while bytes wait in heapBuffer: STATE_PARTIAL strings get a terminator after each chunk
     * copied, STATE_PENDING byte arrays do not.
     */
    public boolean isPartial() {
        return state == STATE_PARTIAL || state == STATE_PENDING;
    }

    /**
     * Set once the last pending byte, or the whole value in one call, has reached memory.
     */
    public boolean isComplete() {
        return state == STATE_DONE;
    }

    // encodes to the address, keeping what does not fit for copyPending
    public int putEncodedString(final String string, final long address, final int capacity) throws Exception
    {
        int bytesDone;

        // Restarting here is what abandons bytes an earlier value left pending.
        this.state = STATE_IDLE;

        // wrapDirectAddress also stores the view in the directBuffer field, so this local is that
        // same object; address 0 means there is no memory to write to.
        ByteBuffer directBuffer =
            (address == 0L) ? (null) : wrapDirectAddress(address, capacity);

        // With no address, or room for less than one terminator unit, nothing is written: the
        // whole string is encoded into heapBuffer and its length returned. For example, capacity 3
        // with a 4-byte unit goes this way, and the bytes wait for copyPending.
        if(capacity - this.charsetSpec.getUnitSize() < 0 || directBuffer == null)
        {
            this.state = STATE_PARTIAL;

            ByteBuffer pending = encodeToBuffer(CharBuffer.wrap(string));
            bytesDone = pending.limit();
        }
        else
        {
            // leave room for the terminator
            directBuffer.limit(directBuffer.position() + capacity - this.charsetSpec.getUnitSize());

            // The direct writers cast String's value to char[], so they run only when the probe
            // found char[] storage.
            if(stringStorageWidth == Character.BYTES)
            {
                // direct writers for known charsets
                switch (this.charsetSpec.getCodeId())
                {
                    case -4: // UTF-8
                    {
                        // Each direct writer writes its own terminator, sets the state and returns
                        // the full encoded length, not only what fit.
                        bytesDone = putCharsUtf8(string, directBuffer, address);
                    }

                    break;

                    case -2: // UTF-32
                    {
                        bytesDone = putCharsUtf32(string, directBuffer, address);
                    }

                    break;

                    case -1: // UTF-16
                    {
                        bytesDone = putCharsUtf16(string, directBuffer, address);
                    }

                    break;

                    default:
                    {
                        // generic encoder
                        bytesDone = encodeIntoBuffer(string, directBuffer);
                    }

                    break;
                }
            }
            else // ! (stringStorageWidth == Character.BYTES)
            {
                // generic encoder
                bytesDone = encodeIntoBuffer(string, directBuffer);
            }
        }

        // The count is of encoded bytes only; the terminator is not included.
        return bytesDone;
    }

    // encoder path only, null-terminated
    public int putEncodedStringPadded(final String string, final long address, final int capacity) throws Exception
    {
        // Unlike putEncodedString, this always uses the encoder, even for charsets that have a
        // direct writer.
        int bytesDone = 0;

        this.state = STATE_IDLE;

        CharBuffer charBuffer = CharBuffer.wrap(string);
        ByteBuffer pending;

        ByteBuffer directBuffer =
            (address == 0L) ? (null) : wrapDirectAddress(address, capacity);

        // Same no-room rule as putEncodedString: everything goes to heapBuffer and STATE_PARTIAL
        // is set.
        if(capacity - charsetSpec.getUnitSize() < 0 || directBuffer == null)
        {
            this.state = STATE_PARTIAL;

            pending = encodeToBuffer(charBuffer);
            bytesDone = pending.limit();
        }
        else
        {
            // This local shadows the field and is stored only at the end, so if the encoder
            // throws, the field stays STATE_IDLE.
            int state = STATE_DONE;
            // The original limit is saved so the finally block restores it on success, overflow or
            // exception; the terminator put below needs that restored room.
            int start = directBuffer.limit();
            int mark = directBuffer.position();

            try
            {
                // leave room for the terminator
                directBuffer.limit(mark + capacity - charsetSpec.getUnitSize());
                // Passing true marks the input as complete, and flush then emits any bytes the
                // encoder still holds.
                CoderResult encoderResult = encoder.encode(charBuffer, directBuffer, true);

                if (encoderResult.isUnderflow()) {
                    encoderResult = encoder.flush(directBuffer);
                }

                // all done
                if (encoderResult.isUnderflow()) {
                    bytesDone = directBuffer.position() - mark;
                }

                // excess
                else if (encoderResult.isOverflow()) {
                    state = STATE_PARTIAL;

                    // The CharBuffer position has already moved past the chars that fit, so only
                    // the rest is encoded into heapBuffer, and bytesDone adds both parts.
                    pending = encodeToBuffer(charBuffer);
                    bytesDone = directBuffer.position() - mark + pending.limit();
                }

                else {
                    // Malformed or unmappable input raises a CharacterCodingException from here.
                    encoderResult.throwException();
                }

            } finally {
                directBuffer.limit(start);
            }

            // terminator
            int remaining = charsetSpec.getUnitSize();

            // The terminator goes at the current position, inside the unit-size room that the
            // reduced limit kept free. Unit sizes other than 1, 2 or 4 get no terminator here.
            if(remaining == 1)
            {
                directBuffer.put((byte)0);
            }
            else if(remaining == 2)
            {
                directBuffer.putShort((short)0);
            }
            else if(remaining == 4)
            {
                directBuffer.putInt(0);
            }

            // clear only resets the view's position and limit; the bytes written stay in memory.
            directBuffer.clear();

            this.state = state;
        }

        return bytesDone;
    }

    // direct copy or resumable copy from heap
    public int putByteArray(final byte[] array, final long address, final int capacity)
    {
        state = STATE_IDLE;

        // put heapBuffer into copy state
        ByteBuffer heapBuffer = ensureHeapBuffer(array.length, false);
        // heapBuffer is reused when it already holds the array length and grown otherwise; clear,
        // put and flip leave position 0 and limit at array.length, the window copyToDirect drains.
        heapBuffer.clear();
        heapBuffer.put(array);
        heapBuffer.flip();
        // STATE_PENDING makes copyToDirect add no terminator, because raw bytes are not a string.
        state = STATE_PENDING;

        // copy to direct
        final int size = copyToDirect(address, capacity);

        // copyToDirect sets STATE_DONE only when the whole array fit; otherwise the rest waits for
        // copyPending.
        if(state != STATE_DONE)
        {
            state = STATE_PENDING;
        }

        // size is the array length, not the number of bytes copied.
        return size;
    }

    public void putBoolean(boolean value, long address) {
        UnsafeHolder.unsafe.putByte(address, value ? (byte) 1 : (byte) 0);
    }

    public void putByte(byte value, long address) {
        UnsafeHolder.unsafe.putByte(address, value);
    }

    /**
     * These putters write in the platform's native byte order at an absolute address with no
     * bounds check; the caller owns that memory.
     */
    public void putShort(short value, long address) {
        UnsafeHolder.unsafe.putShort(address, value);
    }

    public void putInt(int value, long address) {
        UnsafeHolder.unsafe.putInt(address, value);
    }

    public void putLong(long value, long address)
    {
        // low word first, then high word
        UnsafeHolder.unsafe.putInt(address, (int) (0x00000000FFFFFFFFL & value));
        // Two int writes fix the word order at low word first on every platform, while byte order
        // inside each word stays native. Example: 0x0000000100000002L stores int 2 at address and
        // int 1 at address + 4.
        UnsafeHolder.unsafe.putInt(address + Integer.BYTES, (int) (0x00000000FFFFFFFFL & (value >> 32)));
    }

    public void putFloat(float value, long address) {
        UnsafeHolder.unsafe.putFloat(address, value);
    }

    public void putDouble(double value, long address) {
        UnsafeHolder.unsafe.putDouble(address, value);
    }

    /**
     * A null value writes nothing; otherwise the 19 bytes are precision, scale, a sign flag that
     * is 1 only for positive values (zero and negative give 0), then 16 magnitude bytes.
     */
    public void putDecimal(final BigDecimal value, long address)
    {
        if(value != null)
        {
            // 0:precision
            UnsafeHolder.unsafe.putByte(address++, (byte)value.precision());

            // 1:scale
            UnsafeHolder.unsafe.putByte(address++, (byte)value.scale());

            // 2:sign
            UnsafeHolder.unsafe.putByte(address++, value.signum() == 1 ? ((byte) 1) : ((byte) 0));

            // 3-18:unscaledValue
            int i; // little-endian
            // toByteArray is big-endian two's complement; for the absolute value a leading 0x00
            // sign byte may appear, which just becomes a high zero.
            byte[] unscaledBytes = value.unscaledValue().abs().toByteArray();

            // Reading from the end reverses to little-endian, and a magnitude longer than 16 bytes
            // keeps only its 16 least significant bytes. Example: unscaled -300 gives abs bytes
            // {0x01, 0x2C}, written as 0x2C, 0x01, then 14 zeros.
            for (i = 0; i < 16 && i < unscaledBytes.length; ++i)
            {
                UnsafeHolder.unsafe.putByte(address++, unscaledBytes[unscaledBytes.length - i - 1]);
            }

            // zero pad
            for (; i < 16; ++i)
            {
                UnsafeHolder.unsafe.putByte(address++, (byte)0);
            }
        }
    }

    /**
     * Six bytes: a, b and c at offsets 0, 2 and 4.
     */
    public void putShortTriple(short a, short b, short c, long address)
    {
        UnsafeHolder.unsafe.putShort(address , a);
        UnsafeHolder.unsafe.putShort(address + 2 , b);
        UnsafeHolder.unsafe.putShort(address + 4 , c);
    }

    /**
     * The int goes at offset 8, so bytes 6 and 7 are left untouched and the record spans 12 bytes.
     */
    public void putShortTripleWithInt(short a, short b, short c, int d, long address)
    {
        UnsafeHolder.unsafe.putShort(address , a);
        UnsafeHolder.unsafe.putShort(address + 2 , b);
        UnsafeHolder.unsafe.putShort(address + 4 , c);
        UnsafeHolder.unsafe.putInt(address + 8 , d);
    }

    /**
     * Same layout as putShortTriple.
     */
    public void putShortTripleAlt(short a, short b, short c, long address)
    {
        UnsafeHolder.unsafe.putShort(address , a);
        UnsafeHolder.unsafe.putShort(address + 2 , b);
        UnsafeHolder.unsafe.putShort(address + 4 , c);
    }

    /**
     * Six shorts fill offsets 0 to 11 and the int follows at 12, 16 bytes in all.
     */
    public void putShortSextetWithInt(short a, short b, short c, short d, short e, short f, int g, long address)
    {
        UnsafeHolder.unsafe.putShort(address, a);
        UnsafeHolder.unsafe.putShort(address + 2, b);
        UnsafeHolder.unsafe.putShort(address + 4, c);
        UnsafeHolder.unsafe.putShort(address + 6, d);
        UnsafeHolder.unsafe.putShort(address + 8 , e);
        UnsafeHolder.unsafe.putShort(address + 10 , f);
        UnsafeHolder.unsafe.putInt(address + 12 , g);
    }

    /**
     * Expects the 36-character hyphenated form, with hex groups at 0-8, 9-13, 14-18, 19-23 and
     * 24-36. The first three groups become a native-order int and two shorts, and the last eight
     * bytes follow in text order, the same layout putUuid writes.
     */
    public void putUuidText(final String hex, final long address)
    {
        // parseLong followed by an int cast accepts groups above 0x7FFFFFFF such as ffffffff,
        // which Integer.parseInt would reject; the cast keeps the low 32 bits.
        UnsafeHolder.unsafe.putInt(address , (int)Long.parseLong(hex.substring(0, 8), 16));
        UnsafeHolder.unsafe.putShort(address + 4, (short)Long.parseLong(hex.substring(9, 13), 16));
        UnsafeHolder.unsafe.putShort(address + 6, (short)Long.parseLong(hex.substring(14, 18), 16));
        UnsafeHolder.unsafe.putByte(address + 8, (byte)Integer.parseInt(hex.substring(19, 21), 16));
        UnsafeHolder.unsafe.putByte(address + 9, (byte)Integer.parseInt(hex.substring(21, 23), 16));

        for(int i = 0; i < 6; i++)
        {
            // idx runs 24, 26 and so on to 34, taking two hex digits per byte of the last group.
            int idx = 24 + (i * 2);
            byte value = (byte)(0x000000FF & Integer.parseInt(hex.substring(idx, idx + 2), 16));
            UnsafeHolder.unsafe.putByte(address + 10 + i, value);
        }
    }

    /**
     * The most significant half splits into 32-, 16- and 16-bit fields in native order. The least
     * significant half is written byte by byte from its top byte down, so bytes 8 to 15 are
     * big-endian on every platform.
     */
    public void putUuid(final UUID value, final long address)
    {
        long word = value.getMostSignificantBits();
        UnsafeHolder.unsafe.putInt(address, (int)(word >>> 32));
        UnsafeHolder.unsafe.putShort(address + 4, (short)(0x000000000000FFFF & (word >>> 16)));
        UnsafeHolder.unsafe.putShort(address + 6, (short)(0x000000000000FFFF & word));

        word = value.getLeastSignificantBits();
        UnsafeHolder.unsafe.putByte(address + 8, (byte)(0x00000000000000FF & (word >>> 56)));
        UnsafeHolder.unsafe.putByte(address + 9, (byte)(0x00000000000000FF & (word >>> 48)));
        UnsafeHolder.unsafe.putByte(address + 10, (byte)(0x00000000000000FF & (word >>> 40)));
        UnsafeHolder.unsafe.putByte(address + 11, (byte)(0x00000000000000FF & (word >>> 32)));

        UnsafeHolder.unsafe.putByte(address + 12, (byte)(0x00000000000000FF & (word >>> 24)));
        UnsafeHolder.unsafe.putByte(address + 13, (byte)(0x00000000000000FF & (word >>> 16)));
        UnsafeHolder.unsafe.putByte(address + 14, (byte)(0x00000000000000FF & (word >>> 8)));
        UnsafeHolder.unsafe.putByte(address + 15, (byte)(0x00000000000000FF & word));
    }

    /**
     * The first three groups of the input are least significant byte first: value[0] becomes the
     * low byte of the int, and value[4] and value[6] the low bytes of the shorts. Bytes 8 to 15
     * are copied unchanged, and an array shorter than 16 throws ArrayIndexOutOfBoundsException.
     */
    public void putUuidBytes(final byte[] value, final long address)
    {
        // The masks undo sign extension: without them a byte such as (byte)0x9A would set every
        // upper bit of the int.
        UnsafeHolder.unsafe.putInt (
            address,
                (
                ((value[3] << 24) & 0xff000000) |
                ((value[2] << 16) & 0x00ff0000) |
                ((value[1] <<  8) & 0x0000ff00) |
                (value[0] & 0x000000ff)
                )
        );

        UnsafeHolder.unsafe.putShort (
            address + 4,
                (short)((value[5] << 8 & 0xff00) | value[4] & 0x00ff)
        );

        UnsafeHolder.unsafe.putShort(
            address + 6,
                (short)((value[7] << 8 & 0xff00) | value[6] & 0x00ff)
        );

        for(int i = 0; i < 8; i++)
        {
            UnsafeHolder.unsafe.putByte(address + 8 + i, value[8 + i]);
        }
    }

    /**
     * Returns 0 when nothing is pending. Otherwise it returns the pending byte count before this
     * copy, not the bytes copied, so repeated calls see a shrinking number until isComplete is
     * true.
     */
    public int copyPending(final long address, final int capacity)
    {
        if(state == STATE_IDLE)
        {
            return 0;
        }

        if(state == STATE_DONE)
        {
            return 0;
        }

        return copyToDirect(address, capacity);
    }

    // raw chars, two per int
    private int putCharsUtf16(final String string, ByteBuffer dst, final long dstAddress) throws Exception
    {
        int bytesDone;

        // Stores chars as they are, two per putInt, any that do not fit go to heapBuffer, and the
        // state ends as DONE or PARTIAL.
        int workState = STATE_DONE;
        int directMark = dst.position();
        int where = 0;
        long byteWhere = dstAddress;

        char[] lookup = (char[]) stringValueField.get(string);

        // Room in chars comes from the limit already reduced by the terminator unit, so the
        // two-byte null written later still fits. Example: capacity 10 with unit 2 gives limit 8
        // and space 4.
        int space = (dst.limit() - directMark) / Character.BYTES;
        int remaining = (space < lookup.length) ? space : lookup.length;
        // Stopping one short of remaining keeps the pair loop inside the chars that fit; an odd
        // last char goes to the single putChar below.
        int target = remaining - 1;

        int bytesConsidered = lookup.length * Character.BYTES;

        while(where < target)
        {
            // Java evaluates the two where++ left to right, so the first char lands in the low 16
            // bits. Example: for "abcdef" with space 4 this writes chars 0-1 and 2-3 and leaves
            // where at 4.
            UnsafeHolder.unsafe.putInt(
                byteWhere,
                    (lookup[where++] |
                    (lookup[where++] << 16))
            );

            byteWhere += Integer.BYTES;
        }

        if(where < remaining)
        {
            UnsafeHolder.unsafe.putChar(byteWhere, lookup[where++]);
            byteWhere += Character.BYTES;
        }

        // copy remaining chars into heap
        if(lookup.length - where > 0)
        {
            // In that example "ef" is left over, and its 4 bytes wait in heapBuffer for
            // copyPending.
            workState = STATE_PARTIAL;

            ByteBuffer pending = ensureHeapBuffer(Character.BYTES * (lookup.length - where), false);
            pending.clear();

            // native order, like the direct writes
            pending.order(ByteOrder.nativeOrder());

            while(where < lookup.length)
            {
                pending.putChar(lookup[where++]);
            }

            pending.flip();
        }

        // null
        UnsafeHolder.unsafe.putShort(byteWhere, (short)0);

        // pos mark unchanged (direct buffer)
        bytesDone = bytesConsidered;
        this.state = workState;

        // The result is always the whole string's byte length, 12 for "abcdef", however much fit.
        return bytesDone;
    }

    // one int per code point; (high << 10) + low - 56613888 gives the code point of a surrogate pair
    private int putCharsUtf32(final String string, ByteBuffer dst, final long dstAddress) throws Exception
    {
        // Writes one 4-byte value per code point in three loops of falling width, then encodes
        // whatever is left into heapBuffer.
        int bytesDone;
        int workState = STATE_DONE;
        long startAddress = dstAddress;
        long workAddress = startAddress;

        int directMark = dst.position();
        int dstSpace = dst.limit() - directMark;
        long tmp;

        char[] lookup = (char[]) stringValueField.get(string);

        int remaining = 0;

        // The unrolled loop runs while at least 16 bytes of room and 8 chars remain, the most that
        // four code points can use when each is a surrogate pair.
        int target = lookup.length - 8 + 1;
        long tailAddress = startAddress + dstSpace - 16 + 1;

        // four code points at a time
        while(workAddress < tailAddress && remaining <  target)
        {
            // first pair
            tmp = lookup[remaining++];

            if(Character.isHighSurrogate((char) tmp))
            {
                tmp = (tmp << 10) + lookup[remaining++] - 56613888L;
            }

            long buffer = lookup[remaining++];

            if(Character.isHighSurrogate((char) buffer))
            {
                buffer = (buffer << 10) + lookup[remaining++] - 56613888L;
            }

            // The first code point fills the low 32 bits; tmp and buffer are non-negative, so no
            // sign bits leak into the other half.
            UnsafeHolder.unsafe.putLong(workAddress, tmp | (buffer << 32));
            workAddress += Long.BYTES;

            // second pair
            tmp = lookup[remaining++];

            if(Character.isHighSurrogate((char) tmp))
            {
                tmp = (tmp << 10) + lookup[remaining++] - 56613888L;
            }

            buffer = lookup[remaining++];

            if(Character.isHighSurrogate((char) buffer))
            {
                buffer = (buffer << 10) + lookup[remaining++] - 56613888L;
            }

            UnsafeHolder.unsafe.putLong(workAddress, tmp | (buffer << 32));
            workAddress += Long.BYTES;
        }

        // two code points at a time
        target = lookup.length - 4 + 1;
        // Same guard for two code points: at least 8 bytes of room and 4 chars left.
        tailAddress = startAddress + dstSpace - Long.BYTES + 1;

        while(workAddress < tailAddress && remaining <  target)
        {
            tmp = lookup[remaining++];

            if(Character.isHighSurrogate((char) tmp))
            {
                tmp = (tmp << 10) + lookup[remaining++] - 56613888L;
            }

            UnsafeHolder.unsafe.putInt(workAddress, (int)tmp);
            workAddress += Integer.BYTES;

            tmp = lookup[remaining++];

            if(Character.isHighSurrogate((char) tmp))
            {
                tmp = (tmp << 10) + lookup[remaining++] - 56613888L;
            }

            UnsafeHolder.unsafe.putInt(workAddress, (int)tmp);
            workAddress += Integer.BYTES;
        }

        // The tail loop needs only 4 bytes and one char per step.
        tailAddress = startAddress + dstSpace - Integer.BYTES + 1;

        // tail, one code point at a time
        while(workAddress < tailAddress && remaining < lookup.length)
        {
            tmp = lookup[remaining++];

            // A high surrogate that is the last char has no partner and is written as its own
            // value.
            if(Character.isHighSurrogate((char) tmp) && remaining < lookup.length)
            {
                tmp = (tmp << 10) + lookup[remaining++] - 56613888L;
            }

            UnsafeHolder.unsafe.putInt(workAddress, (int)tmp);
            workAddress += Integer.BYTES;
        }

        // get burned bytes
        bytesDone = (int)(workAddress - startAddress);

        // rest through the encoder
        if(lookup.length - remaining > 0)
        {
            workState = STATE_PARTIAL;

            // emit remainder and add to total
            ByteBuffer pending = encodeToBuffer(CharBuffer.wrap(string, remaining, string.length()));
            // Unlike the UTF-8 writer, none of the rest is copied into free memory here, so
            // copyPending begins at the first unwritten code point.
            bytesDone += pending.limit();
        }

        // null
        UnsafeHolder.unsafe.putInt(workAddress, 0);

        // pos mark unchanged (direct buffer)
        this.state = workState;
        // Example: "a" followed by one surrogate pair, with 8 bytes of room, skips the first two
        // loops, writes two values in the tail and returns 8.
        return bytesDone;
    }

    // UTF-8 written straight to memory
    private int putCharsUtf8(final String string, ByteBuffer dst, final long dstAddress) throws Exception
    {
        // Encodes to UTF-8 in a fast loop and a space-checked tail loop. Whatever does not fit
        // goes through the encoder, and its leading bytes fill the memory that remains.
        int bytesDone;
        int workState = STATE_DONE;
        long startAddress = dstAddress;
        long workAddress = startAddress;
        int directMark = dst.position();

        long tailAddress;
        long dstSpace = dst.limit() - directMark;

        char[] lookup = (char[])stringValueField.get(string);

        char lowChar;
        int remaining = 0;
        char workChar;
        long tmpSpace;
        int workInt;

        // The fast loop runs while at least 4 bytes of room and 2 chars remain, so any sequence
        // fits unchecked and the low char of a pair can be read.
        int target = lookup.length - 2 + 1;
        tailAddress = startAddress + dstSpace - Integer.BYTES + 1;

        // fast path while a 4-byte sequence always fits
        while(workAddress < tailAddress && remaining <  target)
        {
            workChar = lookup[remaining++];

            // Each branch steps back one char and hands a run of equal-width chars to a helper,
            // which returns the count of chars written; the address advances by that count times
            // the width.
            if(workChar < 0x80)
            {
                remaining--;
                tmpSpace = putAsciiChars(remaining, target, lookup, workAddress, tailAddress);

                if(tmpSpace > 0)
                {
                    remaining += tmpSpace;
                    workAddress += tmpSpace;
                }
            }
            else if(workChar < 0x800)
            {
                remaining--;
                tmpSpace = putTwoByteChars(remaining, target, lookup, workAddress, tailAddress);

                if(tmpSpace > 0)
                {
                    remaining += tmpSpace;
                    workAddress += (tmpSpace * Character.BYTES);
                }
            }
            else if(workChar < Character.MIN_SURROGATE)
            {
                remaining--;
                tmpSpace = putThreeByteChars(remaining, target, lookup, workAddress, tailAddress);

                if(tmpSpace > 0)
                {
                    remaining += tmpSpace;
                    workAddress += (tmpSpace * (Integer.BYTES - 1));
                }
            }
            else
            {
                // Chars from 0xD800 up land here. If the next char is in 0xDC00-0xDFFF the two
                // combine into one 4-byte sequence; otherwise the char alone is written as 3
                // bytes.
                lowChar = lookup[remaining];

                if (Character.MAX_HIGH_SURROGATE < lowChar && lowChar < 0xE000)
                {
                    workInt = (workChar << 10) + lowChar - 56613888;

                    // With little-endian order the two putChar calls place the bytes as lead,
                    // second, third, fourth. Example: U+1F600 gives F0 9F 98 80.
                    UnsafeHolder.unsafe.putChar(workAddress + 2, (char)(
                        (((workInt | 0x80) & 0xBF) << 8) |
                        (((workInt >>> 6) | 0x80) & 0xBF)));

                    workInt >>>= 12;

                    UnsafeHolder.unsafe.putChar(workAddress, (char)(
                        (((workInt | 0x80) & 0xBF) << 8) |
                        ((workInt >>> 6) | 0xF0)));

                    workAddress += Integer.BYTES;
                    remaining++;
                }
                else
                {
                    // Example of the 3-byte form: U+E000 gives EE 80 80.
                    UnsafeHolder.unsafe.putChar(workAddress + 1, (char)(
                        (((workChar | 0x80) & 0xBF) << 8) |
                        (((workChar >>> 6) | 0x80) & 0xBF)));

                    UnsafeHolder.unsafe.putByte(workAddress, (byte)((workChar >>> 12) | 0xE0));

                    workAddress += (Integer.BYTES - 1);
                }
            }
        }

        // The tail uses all room up to the limit and checks each width first; when a sequence
        // would not fit it steps back one char and stops, leaving that char to the encoder.
        target = lookup.length;
        tailAddress = startAddress + dstSpace;

        // tail, space checked per character
        while(workAddress < tailAddress && remaining <  target)
        {
            workChar = lookup[remaining++];

            if(workChar < 0x80)
            {
                remaining--;
                // ASCII needs one byte, which the loop condition already guarantees.
                tmpSpace = putAsciiChars(remaining, target, lookup, workAddress, tailAddress);

                if(tmpSpace > 0)
                {
                    remaining += tmpSpace;
                    workAddress += tmpSpace;
                }
            }
            else if(workChar < 0x800)
            {
                if (tailAddress - workAddress < Character.BYTES)
                {
                    remaining--;
                    break;
                }

                remaining--;
                // Passing tailAddress - 1 keeps each two-byte sequence starting at least 2 bytes
                // before the limit.
                tmpSpace = putTwoByteChars(remaining, target, lookup, workAddress, tailAddress - 1);

                if(tmpSpace > 0)
                {
                    remaining += tmpSpace;
                    workAddress += (tmpSpace * Character.BYTES);
                }
            }
            else if(workChar < Character.MIN_SURROGATE)
            {
                if (tailAddress - workAddress < Character.BYTES + 1)
                {
                    remaining--;
                    break;
                }

                remaining--; // backup
                // Likewise tailAddress - 2 leaves room for all three bytes.
                tmpSpace = putThreeByteChars(remaining, target, lookup, workAddress, tailAddress - 2);

                if(tmpSpace > 0)
                {
                    remaining += tmpSpace;
                    workAddress += (tmpSpace * (Character.BYTES + 1));
                }
            }
            else
            {
                // At the end of the string lowChar is 0, so a lone final high surrogate takes the
                // 3-byte branch.
                lowChar = (remaining < target) ? lookup[remaining] : 0;

                if (Character.MAX_HIGH_SURROGATE < lowChar && lowChar < 0xE000)
                {
                    if (tailAddress - workAddress < Integer.BYTES)
                    {
                        remaining--;
                        break;
                    }

                    workInt = (workChar << 10) + lowChar - 56613888;

                    UnsafeHolder.unsafe.putChar(workAddress + 2, (char)(
                        (((workInt | 0x80) & 0xBF) << 8) |
                        (((workInt >>> 6) | 0x80) & 0xBF)));

                    workInt >>>= 12;

                    UnsafeHolder.unsafe.putChar(workAddress, (char)(
                        (((workInt | 0x80) & 0xBF) << 8) |
                        ((workInt >>> 6) | 0xF0)));

                    workAddress += Integer.BYTES;
                    remaining++;
                }
                else
                {
                    if (tailAddress - workAddress < Character.BYTES + 1)
                    {
                        remaining--;
                        break;
                    }

                    UnsafeHolder.unsafe.putChar(workAddress + 1, (char)(
                        (((workChar | 0x80) & 0xBF) << 8) |
                        (((workChar >>> 6) | 0x80) & 0xBF)));

                    UnsafeHolder.unsafe.putByte(workAddress, (byte)((workChar >>> 12) | 0xE0));

                    workAddress += (Integer.BYTES - 1);
                }
            }
        }

        // Counted before the fill below, because the fill bytes are already included in
        // pending.limit().
        bytesDone = (int)(workAddress - startAddress);

        // invoke within Java encoder
        if(lookup.length - remaining > 0)
        {
            workState = STATE_PARTIAL;

            // encode the rest into the heap buffer
            ByteBuffer pending = encodeToBuffer(CharBuffer.wrap(string, remaining, string.length()));
            bytesDone += pending.limit();

            // fill the space left in memory
            while(workAddress < tailAddress)
            {
                // Each get advances pending, so copyPending later resumes at the first byte not
                // written here; a multibyte sequence may be split between this memory and the next
                // chunk.
                UnsafeHolder.unsafe.putByte(workAddress++, pending.get());
            }
        }

        // null
        UnsafeHolder.unsafe.putByte(workAddress, (byte)0);

        // pos mark unchanged (direct buffer)
        this.state = workState;
        return bytesDone;
    }

    /**
     * Writes chars below 0x80 as single bytes until a wider char, target or tailAddress stops it;
     * the return value counts chars and bytes alike.
     */
    private int putAsciiChars(int where, int target, char[] lookup, long byteWhere, long tailAddress)
    {
        int starting = where;

        while(where < target && lookup[where] < 0x80 && byteWhere < tailAddress)
        {
            UnsafeHolder.unsafe.putByte(byteWhere++, (byte)lookup[where++]);
        }

        return where - starting;
    }

    /**
     * Each char from 0x80 to 0x7FF becomes two bytes in one putChar, lead byte in the low half.
     * Example: U+00E9 gives C3 A9 on a little-endian platform. Only the start address is checked
     * against tailAddress, so callers pass a tail that leaves room for both bytes.
     */
    private int putTwoByteChars(int where, int target, char[] lookup, long byteWhere, long tailAddress)
    {
        int starting = where;
        char point;

        while(where < target && lookup[where] >= 0x80 && lookup[where] < 0x800 && byteWhere < tailAddress)
        {
            point = lookup[where++];
            UnsafeHolder.unsafe.putChar(byteWhere, (char)((((point | 0x80) & 0xBF) << 8) |
                ((point >>> 6) | 0xC0)));

            byteWhere += Character.BYTES;
        }

        return where - starting;
    }

    /**
     * Chars from 0x800 up to 0xD7FF become three bytes: the lead byte at byteWhere and the other
     * two from one putChar at byteWhere + 1. Example: U+20AC gives E2 82 AC.
     */
    private int putThreeByteChars(int where, int target, char[] lookup, long byteWhere, long tailAddress)
    {
        int starting = where;
        char point;

        while(where < target && 0x7FF < lookup[where] && lookup[where] < Character.MIN_SURROGATE && byteWhere < tailAddress)
        {
            point = lookup[where++];

            // | 0x80 sets bit 7 and & 0xBF clears bit 6 and everything above bit 7, turning the
            // low 6 bits into a 10xxxxxx continuation byte.
            UnsafeHolder.unsafe.putChar(byteWhere + 1, (char)(
                (((point | 0x80) & 0xBF) << 8) |
                (((point >>> 6) | 0x80) & 0xBF)));

            UnsafeHolder.unsafe.putByte(byteWhere, (byte)((point >>> 12) | 0xE0));
            byteWhere += 3;
        }

        return where - starting;
    }

    /**
     * Encodes straight into the view; on overflow the rest goes to heapBuffer and its first bytes
     * fill the view to its limit, so memory and heapBuffer form one byte stream. Returns the full
     * encoded length.
     */
    private int encodeIntoBuffer(final String string, ByteBuffer dst) throws Exception
    {
        int bytesDone;
        int workState = STATE_DONE;

        // copy directly
        int mark = dst.position();
        CharBuffer workBuffer = CharBuffer.wrap(string);

        CoderResult encoderResult = encoder.encode(workBuffer, dst, true);

        if(encoderResult.isUnderflow())
        {
            encoderResult = encoder.flush(dst);
        }

        // all done
        if(encoderResult.isUnderflow())
        {
            bytesDone = dst.position() - mark;
        }

        // excess
        else if(encoderResult.isOverflow())
        {
            workState = STATE_PARTIAL;

            ByteBuffer pending = encodeToBuffer(workBuffer);
            bytesDone = dst.position() - mark + pending.limit();

            // copy to memory
            while(dst.position() < dst.limit())
            {
                dst.put(pending.get());
            }
        }

        // none
        else
        {
            encoderResult.throwException();
            // Not reached when throwException throws; the assignment only keeps bytesDone
            // definitely assigned.
            bytesDone = 0;
        }

        // terminator
        int remaining = charsetSpec.getUnitSize();

        // The limit was lowered by the unit size, so raising it by the terminator width reopens
        // exactly that reserved room.
        if(remaining == 2) {
            dst.limit(dst.limit() + Short.BYTES);
            dst.putShort((short)0);
        } else if(remaining == Integer.BYTES) {
            dst.limit(dst.limit() + Integer.BYTES);
            dst.putInt(0);
        } else { // otherwise a single byte
            dst.limit(dst.limit() + Byte.BYTES);
            dst.put((byte)0);
        }

        this.state = workState;
        return bytesDone;
    }

    // bulk encoding via JDK API
    private ByteBuffer encodeToBuffer(CharBuffer workBuffer) throws CharacterCodingException
    {
        // no terminator!
        int size = (int)(workBuffer.remaining() * encoder.averageBytesPerChar());
        // The first size is only an estimate from averageBytesPerChar and no terminator is
        // counted. Example: 10 chars at 1.1 give 11 bytes, then 23 and 47 after overflows.
        ByteBuffer workBytes = ensureHeapBuffer(size, false);
        workBytes.clear();

        if (size == 0 && workBuffer.remaining() == 0)
        {
            return workBytes;
        }

        // Reset discards state from an earlier encode or flush; input resumes at the CharBuffer's
        // current position, which may be mid-string.
        encoder.reset();

        for(;;)
        {
            // Once input is used up, UNDERFLOW goes straight to flush so the encoder can emit any
            // bytes it holds.
            CoderResult coderResult = workBuffer.hasRemaining()
                ? encoder.encode(workBuffer, workBytes, true)
                : CoderResult.UNDERFLOW;

            if (coderResult.isUnderflow())
            {
                coderResult = encoder.flush(workBytes);
            }

            if (coderResult.isUnderflow())
            {
                // After the flip, position is 0 and limit is the encoded length, which callers
                // read as the byte count.
                workBytes.flip();

                break;
            }

            if (coderResult.isOverflow())
            {
                size = 2 * size + 1; // Keep working.

                // copy true carries over the bytes already encoded, and the new buffer's position
                // stays after them, so encoding continues where it stopped.
                workBytes = ensureHeapBuffer(size, true);
            }
            else
            {
                coderResult.throwException();
            }
        }

        return workBytes;
    }

    // emit partial
    private int copyToDirect(final long address, final int capacity)
    {
        // A required size of 0 returns the current heapBuffer, allocating an empty one only if
        // none exists.
        ByteBuffer buff = ensureHeapBuffer(0, false);
        int bytesDone = buff.remaining();

        // only encoded strings get a terminator
        int terminator = (state == STATE_PARTIAL)
            ? charsetSpec.getUnitSize()
            : 0;

        // Example: 10 pending bytes, capacity 6 and unit 2 copy 4 bytes with the terminator at
        // address + 4, leaving 6; a second call with capacity 10 copies those 6 and sets
        // STATE_DONE.
        int remaining = capacity - terminator;

        // If capacity cannot hold even the terminator, nothing is written.
        if(remaining >= 0)
        {
            // actual copy a chunk of bytes to array
            int mark = buff.position();
            // Copying from a native address is why heapBuffer is allocated as a direct buffer.
            long src = bufferAddress() + mark;

            if(remaining >= bytesDone)
            {
                remaining = bytesDone;
            }

            if(remaining > 0)
            {
                UnsafeHolder.unsafe.copyMemory(src, address, remaining);
                buff.position(mark + remaining);
            }

            if(terminator == 2)
            {
                UnsafeHolder.unsafe.putShort(address + remaining, (short)0);
            }
            else if(terminator == Integer.BYTES)
            {
                UnsafeHolder.unsafe.putInt(address + remaining, 0);
            }
            else if(terminator == 1)
            {
                UnsafeHolder.unsafe.putByte(address + remaining, (byte)0);
            }
        }

        if(buff.remaining() <= 0)
        {
            state = STATE_DONE;
        }

        return bytesDone;
    }

    /**
     * Returns heapBuffer unchanged, and not cleared, when it already holds required bytes.
     * Otherwise it replaces it, and with copy the old buffer is flipped and its bytes before
     * position carried over.
     */
    private ByteBuffer ensureHeapBuffer(final int required, boolean copy)
    {
        if(heapBuffer != null && heapBuffer.capacity() >= required)
        {
            return heapBuffer;
        }

        if(copy)
        {
            ByteBuffer tmp = heapBuffer;
            heapBuffer = ByteBuffer.allocateDirect(required);
            heapBuffer.put((ByteBuffer)tmp.flip());
        }
        else
        {
            heapBuffer = ByteBuffer.allocateDirect(required);
        }

        // A new buffer has a new native address, so the cached one is dropped and bufferAddress
        // looks it up again.
        cachedAddress = 0L;
        return heapBuffer;
    }

    private ByteBuffer wrapDirectAddress(final long address, final int length)
    {
        if(bufferAddressField == null)
        {
            // Without reflective access, the buffer from NativeManager is reused when the new
            // address lies at or after its base and the end offset fits in an int; position and
            // limit then mark the region relative to that base.
            long relative = address - directBufferBase;
            long finalOffset = relative + length;

            if (directBuffer != null && relative >= 0 && finalOffset <= (long)Integer.MAX_VALUE)
            {
                // Limit is set before position because a position above the current limit would be
                // rejected.
                directBuffer.limit((int)finalOffset);
                directBuffer.position((int)relative);
            }
            else
            {
                // Otherwise a new buffer starts at address, which becomes the base for later
                // reuse.
                directBuffer = this.jniEnv.NewDirectByteBuffer(address);
                directBufferBase = address;
            }
        }
        else
        {
            // With reflective access, one placeholder buffer is retargeted on every call by
            // overwriting its address and capacity.
            if(directBuffer == null)
            {
                directBuffer = ByteBuffer.allocateDirect(0);
            }

            try
            {
                bufferAddressField.setLong(directBuffer, address);
                bufferCapacityField.setInt(directBuffer, length);
            }
            catch(IllegalAccessException e)
            {
                throw new AssertionError(e);
            }

            // clear sets position 0 and limit to the new capacity. Callers measure from position()
            // in both modes and write raw memory from address.
            directBuffer.clear();
        }

        return directBuffer;
    }

    // native address of heapBuffer, cached
    private long bufferAddress()
    {
        // 0 means not looked up yet; ensureHeapBuffer resets it whenever heapBuffer is replaced.
        if(cachedAddress == 0)
        {
            cachedAddress = this.jniEnv.DirectByteBufferAddress(heapBuffer);
        }

        return cachedAddress;
    }
}
