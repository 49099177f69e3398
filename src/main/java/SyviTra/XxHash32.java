/*
 * Computes a 32-bit xxHash-style digest incrementally. update mixes each full 16-byte stripe into
 * four accumulators and keeps any remainder in stripeBuffer. getValue folds the accumulators, tail
 * bytes and total length into the result without changing state. reset returns to the seeded start
 * so the instance can hash another stream.
 */
package SyviTra;

class XxHash32
{
  private static final int SEED_BITS = 16;
  private static final int ROTATE_BITS = 13;
  private static final int PRIME_1 = -1640531535;
  private static final int PRIME_2 = -2048144777;
  private static final int PRIME_3 = -1028477379;
  private static final int PRIME_4 = 668265263;
  private static final int PRIME_5 = 374761393;
  private final byte[] singleByte = new byte[1];
  private final byte[] stripeBuffer = new byte[16];
  private final int[] accumulators = new int[4];
  private final int seed;
  private int totalLength;
  private int bufferedLength;

  public XxHash32(int seed)
  {
    this.seed = seed;
    initAccumulators();
  }

  public void reset()
  {
    initAccumulators();
    this.totalLength = 0;
    this.bufferedLength = 0;
  }

  public void writeByte(int value)
  {
    this.singleByte[0] = ((byte)(value & 0xFF));
    update(this.singleByte, 0, 1);
  }

  /**
   * Example: with 10 bytes buffered and length 20, 6 bytes complete the buffered stripe; the 14
   * left are fewer than 16, so they are copied to the start of stripeBuffer.
   */
  public void update(byte[] data, int offset, int length)
  {
    if (length <= 0) {
      return;
    }

    this.totalLength += length;
    int offsetEnd = offset + length;

    if (this.bufferedLength + length < 16) {
      System.arraycopy(data, offset, this.stripeBuffer, this.bufferedLength, length);
      this.bufferedLength += length;
      return;
    }

    if (this.bufferedLength > 0)
    {
      int prefixLength = 16 - this.bufferedLength;
      System.arraycopy(data, offset, this.stripeBuffer, this.bufferedLength, prefixLength);
      processStripe(this.stripeBuffer, 0);
      offset += prefixLength;
    }

    // Stripes are read straight from the caller's array while at least 16 bytes remain.
    int stripeWindowEnd = offsetEnd - 16;
    while (offset <= stripeWindowEnd) {
      processStripe(data, offset);
      offset += 16;
    }

    if (offset < offsetEnd) {
      this.bufferedLength = (offsetEnd - offset);
      System.arraycopy(data, offset, this.stripeBuffer, 0, this.bufferedLength);
    }
  }

  public long getValue()
  {
    int hash;
    // Inputs shorter than 16 bytes start from accumulators[2] instead of merging all four
    // accumulators.
    if (this.totalLength >= 16)
    {
      hash = rotateLeft(this.accumulators[0], 1) + rotateLeft(this.accumulators[1], 7) + rotateLeft(this.accumulators[2], 12) + rotateLeft(this.accumulators[3], 18) + this.totalLength;
    }
    else
    {
      hash = 374761393 + this.accumulators[2] + this.totalLength;
    }

    // The tail is consumed as 4-byte words first, then as single bytes; for example, 7 buffered
    // bytes give one word and three bytes.
    int offset = 0;
    int limit = this.bufferedLength - 4;
    while (offset <= limit) {
      hash += readInt(this.stripeBuffer, offset) * -1028477379;
      hash = rotateLeft(hash, 17) * 668265263;
      offset += 4;
    }

    while (offset < this.bufferedLength) {
      hash += (this.stripeBuffer[(offset++)] & 0xFF) * 374761393;
      hash = rotateLeft(hash, 11) * -1640531535;
    }

    // The final shifts and multiplies spread every input bit across the result, which is returned
    // as an unsigned value in a long.
    hash ^= hash >>> 15;
    hash *= -2048144777;
    hash ^= hash >>> 13;
    hash *= -1028477379;
    hash ^= hash >>> 16;

    return hash & 0xFFFFFFFFL;
  }

  /**
   * Reads four bytes little-endian: the bytes 01 02 03 04 give 0x04030201.
   */
  private int readInt(byte[] buffer, int offset)
  {
    long result = 0L;
    for (int i = 0; i < 4; i++) {
      result |= (buffer[(offset + i)] & 0xFFL) << 8 * i;
    }
    return (int)(result & 0xFFFFFFFFL);
  }

  private void initAccumulators() {
    this.accumulators[0] = (this.seed + -1640531535 + -2048144777);
    this.accumulators[1] = (this.seed + -2048144777);
    this.accumulators[2] = this.seed;
    this.accumulators[3] = (this.seed - -1640531535);
  }

  private void processStripe(byte[] buffer, int offset)
  {
    int a1 = this.accumulators[0];
    int a2 = this.accumulators[1];
    int a3 = this.accumulators[2];
    int a4 = this.accumulators[3];

    a1 += readInt(buffer, offset) * -2048144777;
    a1 = rotateLeft(a1, 13) * -1640531535;
    a2 += readInt(buffer, offset + 4) * -2048144777;
    a2 = rotateLeft(a2, 13) * -1640531535;
    a3 += readInt(buffer, offset + 8) * -2048144777;
    a3 = rotateLeft(a3, 13) * -1640531535;
    a4 += readInt(buffer, offset + 12) * -2048144777;
    a4 = rotateLeft(a4, 13) * -1640531535;

    this.accumulators[0] = a1;
    this.accumulators[1] = a2;
    this.accumulators[2] = a3;
    this.accumulators[3] = a4;
    // Every processed stripe empties the buffer, so after the main loop bufferedLength is zero
    // unless a remainder is copied back.
    this.bufferedLength = 0;
  }

  private int rotateLeft(int value, int shift) {
    // Java masks shift counts to five bits, so >>> -shift equals >>> (32 - shift).
    return value << shift | value >>> -shift;
  }
}
