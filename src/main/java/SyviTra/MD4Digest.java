/*
 * Computes a 128-bit MD4 digest. update() gathers input into a 64-byte block and runs transform()
 * each time the block fills, folding it into four 32-bit registers; digest() appends the padding
 * and the bit length, processes the last block or blocks and emits the registers as 16
 * little-endian bytes. The registers, block buffer, fill offset and byte count persist across
 * calls, so one instance hashes one message at a time, and digest() leaves the registers zeroed,
 * so reset() must run before the instance hashes again.
 */
package SyviTra;

public class MD4Digest extends HashAlgorithm {

    /**
     * Chaining state a, b, c, d; transform() adds each block's result into these, and digest()
     * reads them out and then clears them.
     */
    private int[] registers = new int[4];
    /**
     * Partial input block; bytes wait here until 64 have arrived.
     */
    private byte[] buffer = new byte[64];
    /**
     * Scratch space for the current block read as sixteen little-endian 32-bit words, rebuilt on
     * every transform() call.
     */
    private int[] words = new int[16];

    /**
     * Next free index in buffer, between 0 and 63 between calls because transform() sets it back
     * to 0 whenever it reaches 64.
     */
    private int bufferOffset = 0;
    /**
     * Total input bytes so far; digest() turns it into the bit length written into the final
     * block, and shifting it out there leaves it at 0.
     */
    private long byteCount = 0L;

    public MD4Digest() {
        // hashSizeBits is in bits; digest() returns 16 bytes.
        hashSizeBits = 128;
        // The registers only get their starting values from reset(); without this call they would
        // begin at zero.
        reset();
    }

    @Override
    public void reset() {
        bufferOffset = 0;
        byteCount = 0L;
        // Standard MD4 initial chaining values; any other starting values give a different digest.
        registers[0] = 0x67452301;
        registers[1] = 0xEFCDAB89;
        registers[2] = 0x98BADCFE;
        registers[3] = 0x10325476;
    }

    @Override
    protected void update(byte[] data, int offset, int length) {
        // Copies input in chunks that never overrun the block: with an empty buffer and 100 bytes,
        // the first pass takes 64 and runs transform(), the second takes the remaining 36, leaving
        // bufferOffset at 36.
        while (length > 0) {
            int k = Math.min(length, 64 - bufferOffset);
            System.arraycopy(data, offset, buffer, bufferOffset, k);
            length -= k;
            offset += k;
            byteCount += k;
            bufferOffset += k;
            // transform() resets bufferOffset to 0, so the next pass starts filling a fresh block.
            if (bufferOffset == 64) {
                transform();
            }
        }
    }

    @Override
    protected byte[] digest() {
        // Appends the 0x80 marker byte that begins the padding; it always fits because
        // bufferOffset is below 64 after update().
        buffer[bufferOffset++] = -128;
        // The last 8 bytes of a block hold the length, so the marker must end by index 56: with 55
        // bytes buffered the marker lands at 55 and one block suffices, but with 56 the offset
        // becomes 57 and an extra zero-padded block is processed first.
        if (bufferOffset > 56) {
            while (bufferOffset < 64) {
                buffer[bufferOffset] = 0;
                bufferOffset++;
            }
            transform();
        }
        // Zero-fill up to index 56, where the length field starts.
        while (bufferOffset < 56) {
            buffer[bufferOffset] = 0;
            bufferOffset++;
        }
        // message length in bits, little-endian
        byteCount *= 8L;
        // Runs exactly twice, writing the low 32 bits of the bit count and then the high 32 bits;
        // 3 input bytes (24 bits) are written as 18 00 00 00 00 00 00 00.
        while (bufferOffset < 64) {
            buffer[bufferOffset++] = (byte)(int)(byteCount & 255);
            buffer[bufferOffset++] = (byte)(int)(byteCount >>> 8);
            buffer[bufferOffset++] = (byte)(int)(byteCount >>> 16);
            buffer[bufferOffset++] = (byte)(int)(byteCount >>> 24);
            byteCount >>>= 32;
        }
        transform();
        hashValue = new byte[16];
        int l = 0;
        // Register a comes out first, each register as little-endian bytes, so a value of
        // 0x67452301 is emitted as 01 23 45 67.
        for (int i = 0; i < 4; i++) {
            hashValue[l++] = (byte)(registers[i] & 255);
            hashValue[l++] = (byte)(registers[i] >>> 8);
            hashValue[l++] = (byte)(registers[i] >>> 16);
            hashValue[l++] = (byte)(registers[i] >>> 24);
            // After this, digest() or update() without a reset() would start from all-zero
            // registers instead of the initial values.
            registers[i] = 0;
        }
        return hashValue;
    }

    // Compression function: three rounds of 16 steps over the buffered block.
    private void transform() {
        // Locals x0, x1, x2, x3 hold a, b, c, d; each group of four steps updates them in the
        // order a, d, c, b, each step feeding on the three others.
        int index = 0;
        int x0 = registers[index++];
        int x1 = registers[index++];
        int x2 = registers[index++];
        int x3 = registers[index++];
        index = 0;
        for (int k = 0; k < 16; ) {
            // Each byte is shifted and then masked because Java bytes are signed, and a byte such
            // as 0x80 would otherwise sign-extend and set the upper bits; bytes 0 to 3 form
            // words[0] with byte 0 lowest.
            words[(k++)] = (this.buffer[(index++)] << 0 & 0xFF | this.buffer[(index++)] << 8 & 0xFF00 | this.buffer[(index++)] << 16 & 0xFF0000 | this.buffer[(index++)] << 24 & 0xFF000000);
        }
        int a = 0;

        // Round 1 uses the selection function written as d ^ (b & (c ^ d)), which takes c's bits
        // where b has a 1 and d's where b has a 0, rotating by 3, 7, 11, 19 over words 0 to 15 in
        // order.
        a = x0 + (x3 ^ x1 & (x2 ^ x3)) + words[0];
        x0 = a << 3 | a >>> 29;
        a = x3 + (x2 ^ x0 & (x1 ^ x2)) + words[1];
        x3 = a << 7 | a >>> 25;
        a = x2 + (x1 ^ x3 & (x0 ^ x1)) + words[2];
        x2 = a << 11 | a >>> 21;
        a = x1 + (x0 ^ x2 & (x3 ^ x0)) + words[3];
        x1 = a << 19 | a >>> 13;

        a = x0 + (x3 ^ x1 & (x2 ^ x3)) + words[4];
        x0 = a << 3 | a >>> 29;
        a = x3 + (x2 ^ x0 & (x1 ^ x2)) + words[5];
        x3 = a << 7 | a >>> 25;
        a = x2 + (x1 ^ x3 & (x0 ^ x1)) + words[6];
        x2 = a << 11 | a >>> 21;
        a = x1 + (x0 ^ x2 & (x3 ^ x0)) + words[7];
        x1 = a << 19 | a >>> 13;

        a = x0 + (x3 ^ x1 & (x2 ^ x3)) + words[8];
        x0 = a << 3 | a >>> 29;
        a = x3 + (x2 ^ x0 & (x1 ^ x2)) + words[9];
        x3 = a << 7 | a >>> 25;
        a = x2 + (x1 ^ x3 & (x0 ^ x1)) + words[10];
        x2 = a << 11 | a >>> 21;
        a = x1 + (x0 ^ x2 & (x3 ^ x0)) + words[11];
        x1 = a << 19 | a >>> 13;

        a = x0 + (x3 ^ x1 & (x2 ^ x3)) + words[12];
        x0 = a << 3 | a >>> 29;
        a = x3 + (x2 ^ x0 & (x1 ^ x2)) + words[13];
        x3 = a << 7 | a >>> 25;
        a = x2 + (x1 ^ x3 & (x0 ^ x1)) + words[14];
        x2 = a << 11 | a >>> 21;
        a = x1 + (x0 ^ x2 & (x3 ^ x0)) + words[15];
        x1 = a << 19 | a >>> 13;

        // Round 2 uses the bitwise majority of three registers, adds the constant 1518500249 and
        // rotates by 3, 5, 9, 13, taking words column-wise: 0, 4, 8, 12, then 1, 5, 9, 13, and so
        // on.
        a = x0 + (x1 & x2 | x1 & x3 | x2 & x3) + words[0] + 1518500249;
        x0 = a << 3 | a >>> 29;
        a = x3 + (x0 & x1 | x0 & x2 | x1 & x2) + words[4] + 1518500249;
        x3 = a << 5 | a >>> 27;
        a = x2 + (x3 & x0 | x3 & x1 | x0 & x1) + words[8] + 1518500249;
        x2 = a << 9 | a >>> 23;
        a = x1 + (x2 & x3 | x2 & x0 | x3 & x0) + words[12] + 1518500249;
        x1 = a << 13 | a >>> 19;

        a = x0 + (x1 & x2 | x1 & x3 | x2 & x3) + words[1] + 1518500249;
        x0 = a << 3 | a >>> 29;
        a = x3 + (x0 & x1 | x0 & x2 | x1 & x2) + words[5] + 1518500249;
        x3 = a << 5 | a >>> 27;
        a = x2 + (x3 & x0 | x3 & x1 | x0 & x1) + words[9] + 1518500249;
        x2 = a << 9 | a >>> 23;
        a = x1 + (x2 & x3 | x2 & x0 | x3 & x0) + words[13] + 1518500249;
        x1 = a << 13 | a >>> 19;

        a = x0 + (x1 & x2 | x1 & x3 | x2 & x3) + words[2] + 1518500249;
        x0 = a << 3 | a >>> 29;
        a = x3 + (x0 & x1 | x0 & x2 | x1 & x2) + words[6] + 1518500249;
        x3 = a << 5 | a >>> 27;
        a = x2 + (x3 & x0 | x3 & x1 | x0 & x1) + words[10] + 1518500249;
        x2 = a << 9 | a >>> 23;
        a = x1 + (x2 & x3 | x2 & x0 | x3 & x0) + words[14] + 1518500249;
        x1 = a << 13 | a >>> 19;

        a = x0 + (x1 & x2 | x1 & x3 | x2 & x3) + words[3] + 1518500249;
        x0 = a << 3 | a >>> 29;
        a = x3 + (x0 & x1 | x0 & x2 | x1 & x2) + words[7] + 1518500249;
        x3 = a << 5 | a >>> 27;
        a = x2 + (x3 & x0 | x3 & x1 | x0 & x1) + words[11] + 1518500249;
        x2 = a << 9 | a >>> 23;
        a = x1 + (x2 & x3 | x2 & x0 | x3 & x0) + words[15] + 1518500249;
        x1 = a << 13 | a >>> 19;

        // Round 3 uses three-way XOR, the constant 1859775393 and rotations 3, 9, 11, 15, taking
        // words in the order 0, 8, 4, 12, 2, 10, 6, 14, 1, 9, 5, 13, 3, 11, 7, 15.
        a = x0 + (x1 ^ x2 ^ x3) + words[0] + 1859775393;
        x0 = a << 3 | a >>> 29;
        a = x3 + (x0 ^ x1 ^ x2) + words[8] + 1859775393;
        x3 = a << 9 | a >>> 23;
        a = x2 + (x3 ^ x0 ^ x1) + words[4] + 1859775393;
        x2 = a << 11 | a >>> 21;
        a = x1 + (x2 ^ x3 ^ x0) + words[12] + 1859775393;
        x1 = a << 15 | a >>> 17;

        a = x0 + (x1 ^ x2 ^ x3) + words[2] + 1859775393;
        x0 = a << 3 | a >>> 29;
        a = x3 + (x0 ^ x1 ^ x2) + words[10] + 1859775393;
        x3 = a << 9 | a >>> 23;
        a = x2 + (x3 ^ x0 ^ x1) + words[6] + 1859775393;
        x2 = a << 11 | a >>> 21;
        a = x1 + (x2 ^ x3 ^ x0) + words[14] + 1859775393;
        x1 = a << 15 | a >>> 17;

        a = x0 + (x1 ^ x2 ^ x3) + words[1] + 1859775393;
        x0 = a << 3 | a >>> 29;
        a = x3 + (x0 ^ x1 ^ x2) + words[9] + 1859775393;
        x3 = a << 9 | a >>> 23;
        a = x2 + (x3 ^ x0 ^ x1) + words[5] + 1859775393;
        x2 = a << 11 | a >>> 21;
        a = x1 + (x2 ^ x3 ^ x0) + words[13] + 1859775393;
        x1 = a << 15 | a >>> 17;

        a = x0 + (x1 ^ x2 ^ x3) + words[3] + 1859775393;
        x0 = a << 3 | a >>> 29;
        a = x3 + (x0 ^ x1 ^ x2) + words[11] + 1859775393;
        x3 = a << 9 | a >>> 23;
        a = x2 + (x3 ^ x0 ^ x1) + words[7] + 1859775393;
        x2 = a << 11 | a >>> 21;
        a = x1 + (x2 ^ x3 ^ x0) + words[15] + 1859775393;
        x1 = a << 15 | a >>> 17;

        // Adding rather than assigning chains each block onto the previous state; int addition
        // wraps modulo 2^32, which the algorithm relies on.
        registers[0] += x0;
        registers[1] += x1;
        registers[2] += x2;
        registers[3] += x3;

        // Marks the block consumed so update() and digest() refill it from index 0.
        bufferOffset = 0;
    }
}
