/*
 * A growable byte array with a count of valid bytes, plus static helpers that search and compare
 * plain arrays. The instance content is data[0..count); ensureCapacity enlarges the array before
 * appends, inserts and replacements. It grows by a quarter over the needed size, or by doubling
 * when autoGrow is set. capacity is the size that reset restores, while clear only forgets the
 * content. Text conversions use the charset set through setCharset.
 */
package SyviTra;

class ByteBuffer {
    /**
     * May be longer than count; bytes past count are stale and are ignored by the instance
     * searches and copies.
     */
    private byte[] data;
    private boolean autoGrow = false;
    private int count;
    private String charset;
    private int capacity;

    public void setAutoGrow(final boolean grow) {
        autoGrow = grow;
    }

    ByteBuffer() {
        this(256);
    }

    ByteBuffer(final String contents) {
        this(ByteUtils.stringToBytes(contents));
    }

    ByteBuffer(final byte[] buffer) {
        this(buffer, 0, buffer.length);
    }

    ByteBuffer(final byte[] buffer, final int offset, final int length) {
        this(256);
        set(buffer, offset, length);
    }

    ByteBuffer(final int capacity) {
        data = new byte[capacity];
        this.capacity = capacity;
    }

    public ByteBuffer setCharset(final String charset) {
        this.charset = charset;
        return this;
    }

    /**
     * Empties the buffer and, if the array has drifted from capacity, reallocates it at that size
     * so a grown array is released.
     */
    public void reset() {
        count = 0;

        if (data.length != capacity) {
            data = new byte[capacity];
        }
    }

    public void clear() {
        count = 0;
    }

    /**
     * The new capacity takes effect at once, because reset reallocates and discards the content.
     */
    public void setCapacity(final int capacity) {
        this.capacity = capacity;
        reset();
    }

    /**
     * Copies into the existing array only when that array is strictly longer than length;
     * otherwise data is replaced by ByteUtils.copy of the range. In both cases earlier content
     * is discarded and count becomes length.
     */
    public ByteBuffer set(final byte[] bytes, final int offset, final int length) {
        if (data.length > length) {
            System.arraycopy(bytes, offset, data, 0, length);
        } else {
            data = ByteUtils.copy(bytes, offset, length);
        }
        count = length;
        return this;
    }

    public ByteBuffer set(final byte[] bytes, final int length) {
        return set(bytes, 0, length);
    }

    public ByteBuffer set(final byte[] bytes) {
        return set(bytes, bytes.length);
    }

    public ByteBuffer setString(final String input) {
        return set(ByteUtils.toBytes(input, charset));
    }

    /**
     * An empty buffer takes the input through set, which may replace the array; a non-empty one
     * appends.
     */
    public ByteBuffer setOrAppend(final byte[] input) {
        return (count == 0) ? set(input) : append(input);
    }

    public ByteBuffer setOrAppend(final byte[] input, final int offset, final int length) {
        return (count == 0) ? set(input, offset, length) : append(input, offset, length);
    }

    public ByteBuffer append(final String contents) throws ParseException {
        return append(ByteUtils.toBytes(contents, charset));
    }

    public ByteBuffer append(final byte[] data) {
        return append(data, 0, data.length);
    }

    public ByteBuffer append(final byte[] bytes, final int offset, final int length) {
        // A null array is ignored and the buffer is returned unchanged.
        if (bytes != null) {
            final int toAppend = length;
            ensureCapacity(toAppend);

            System.arraycopy(bytes, offset, data, count, toAppend);
            count += toAppend;
        }
        return this;
    }

    public ByteBuffer appendInt(final int input) {
        return append(ByteUtils.intToBytes(input));
    }

    public ByteBuffer appendIntPair(final int val1, final int val2) {
        return append(ByteUtils.intPairToBytes(val1, val2));
    }

    public ByteBuffer appendLong(final long input) {
        return append(ByteUtils.longToBytes(input, 8));
    }

    public ByteBuffer appendByte(final byte input) {
        ensureCapacity(1);
        data[count++] = input;
        return this;
    }

    /**
     * Shifts the tail left over the range. For example, count 10 and removeRange(2, 5) move bytes
     * 5..9 to 2..6 and leave count 7. An empty or out-of-bounds range changes nothing.
     */
    public ByteBuffer removeRange(final int from, final int to) {
        if (0 <= from && from < to && to <= count) {
            System.arraycopy(data, to, data, from, count - to);
            count -= to - from;
        }
        return this;
    }

    /**
     * Appends first so the array and count grow, then moves the original tail right and writes
     * input at offset; an offset outside 0..count leaves input at the end, as appended.
     */
    public ByteBuffer insert(final byte[] input, final int offset) {
        final int origLength = count;

        append(input);

        if (0 <= offset && offset < origLength) {
            System.arraycopy(data, offset, data, offset + input.length, origLength - offset);
            System.arraycopy(input, 0, data, offset, input.length);
        }

        return this;
    }

    public ByteBuffer removeFrom(final int start) {
        return removeRange(start, count);
    }

    /**
     * Replaces every match at or after start, shifting the tail by the length difference. For
     * example, "aXb" with X replaced by YY gives delta 1 and count 4. The search resumes after the
     * inserted bytes, so a replacement that contains from is not matched again.
     */
    public ByteBuffer replace(final byte[] from, final byte[] to, int start) {
        if (0 <= start && start < count) {
            int idx;
            while ((idx = indexOf(from, start)) != -1) {
                final int pos = idx + from.length;
                final int newPos = idx + to.length;
                final int delta = newPos - pos;

                // A shrinking replacement gives a negative delta, which needs no growth.
                ensureCapacity(delta);

                System.arraycopy(data, pos, data, newPos, count - pos);
                System.arraycopy(to, 0, data, idx, to.length);

                start = idx + to.length;
                count += delta;
            }
        }
        return this;
    }

    public ByteBuffer replace(final byte[] from, final byte[] to) {
        return replace(from, to, 0);
    }

    /**
     * Without autoGrow, count 256 needing 10 more gives 266 + 66 = 332. With autoGrow and a
     * 256-byte array it gives 512. An allocation failure surfaces as ParseException.
     */
    private void ensureCapacity(final int count) {
        final int newCount = this.count + count;

        if (data.length < newCount) {
            int newCapacity = newCount + newCount / 4;

            if (autoGrow) {
                newCapacity = Math.max(data.length, 1);
                while (newCapacity < newCount) {
                    newCapacity *= 2;
                }
            }

            try {
                final byte[] newBuffer = new byte[newCapacity];
                System.arraycopy(data, 0, newBuffer, 0, this.count);
                data = newBuffer;
            } catch (final OutOfMemoryError e) {
                throw new ParseException("Java heap space out of memory.");
            }
        }
    }

    public boolean startsWith(final byte[] token) {
        if (count < token.length) {
            return false;
        }
        for (int i = 0; i < token.length; ++i) {
            if (data[i] != token[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean startsWith(final byte[] input, final byte[] token) {
        if (input.length < token.length) {
            return false;
        }
        for (int i = 0; i < token.length; ++i) {
            if (input[i] != token[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean endsWith(final byte[] input, final byte[] token) {
        if (input.length < token.length) {
            return false;
        }
        for (int i = 1; i <= token.length; ++i) {
            if (input[input.length - i] != token[token.length - i]) {
                return false;
            }
        }
        return true;
    }

    public static int indexOf(final byte[] input, final byte[] token, final int start) {
        return indexOf(input, token, start, input.length);
    }

    /**
     * Tries start positions from start up to end - token.length, so a match lies wholly before
     * end; with end 10 and a 3-byte token the last position tried is 7. An empty token, or an end
     * shorter than the token, gives -1.
     */
    public static int indexOf(final byte[] input, final byte[] token, final int start, final int end) {
        final int endIndex = end - token.length + 1;

        if (token.length == 0 || endIndex < 0) {
            return -1;
        }

        for (int i = start, m = endIndex; i < m; ++i) {
            if (input[i] != token[0]) {
                continue;
            }

            int j = 1;
            while (j < token.length) {
                if (input[i + j] != token[j]) {
                    break;
                }
                ++j;
            }

            if (j == token.length) {
                return i;
            }
        }

        return -1;
    }

    public static int indexOf(final byte[] input, final byte[] token) {
        return indexOf(input, token, 0, input.length);
    }

    /**
     * Bounded by count, so stale bytes past the content are never matched.
     */
    public int indexOf(final byte[] token, final int start) {
        return indexOf(data, token, start, count);
    }

    public int indexOf(final byte[] token, final int start, final int end) {
        return indexOf(data, token, start, end);
    }

    public int indexOf(final byte[] token) {
        return indexOf(data, token, 0, count);
    }

    /**
     * Scans backward from start - (token.length - 1) down to, but not including, end, so a match
     * never extends past start; a 10-byte input and a 3-byte token try positions 7 down to 0.
     */
    public static int lastIndexOf(final byte[] input, final byte[] token, final int start, final int end) {
        final int endIndex = start - (token.length - 1);

        if (endIndex < 0) {
            return -1;
        }

        for (int i = endIndex; i > end; --i) {
            if (input[i] != token[0]) {
                continue;
            }

            int j = 1;
            while (j < token.length) {
                if (input[i + j] != token[j]) {
                    break;
                }
                ++j;
            }

            if (j == token.length) {
                return i;
            }
        }

        return -1;
    }

    public static int lastIndexOf(final byte[] input, final byte[] token) {
        return lastIndexOf(input, token, input.length - 1, -1);
    }

    public int lastIndexOf(final byte[] token) {
        return lastIndexOf(data, token, count - 1, -1);
    }

    public byte byteAt(final int index) {
        return data[index];
    }

    /**
     * Returns a new array of exactly count bytes, leaving out the spare room in data.
     */
    public byte[] toBytes() {
        final byte[] output = new byte[count];
        System.arraycopy(data, 0, output, 0, count);
        return output;
    }

    public byte[] toBytes(final int start, final int end) {
        final byte[] output = new byte[end - start];
        System.arraycopy(data, start, output, 0, end - start);
        return output;
    }

    public byte[] subBytesFrom(final int start) {
        return toBytes(start, count);
    }

    public int length() {
        return count;
    }

    /**
     * Returns the backing array itself, including stale bytes past length().
     */
    public byte[] getBuffer() {
        return data;
    }

    /**
     * A null on either side gives false, even when both are null.
     */
    public static boolean equals(final byte[] input1, final byte[] input2) {
        // Verify the input
        if (input1 == null || input2 == null) {
            return false;
        }

        // Verify the lengths
        if (input1.length != input2.length) {
            return false;
        }

        // Iterate through the input
        for (int i = 0; i < input1.length; i++) {
            if (input1[i] != input2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Negative offsets are treated as 0, and a region shorter than length on either side gives
     * false before any byte is compared.
     */
    public static boolean regionMatches(final byte[] input1, final int offset1, final byte[] input2,
            final int offset2, final int length) {
        // Verify the input
        if (input1 == null || input2 == null) {
            return false;
        }

        int srcOffset = offset1;
        int targetOffset = offset2;
        if (offset1 < 0) {
            srcOffset = 0;
        }
        if (offset2 < 0) {
            targetOffset = 0;
        }

        // Verify the lengths
        if (input1.length - srcOffset < length
                || input2.length - targetOffset < length) {
            return false;
        }

        // Iterate through the input
        for (int i = 0; i < length; i++) {
            if (input1[srcOffset + i] != input2[targetOffset + i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        // Uses ByteUtils' display form; toString2 is the one that decodes with charset.
        return ByteUtils.toDisplayString(data, 0, count);
    }

    public String toString3(final int start, final int end) {
        return ByteUtils.decode(data, start, end - start, charset);
    }

    public String toString2() throws ParseException {
        return ByteUtils.decode(data, 0, count, charset);
    }
}
