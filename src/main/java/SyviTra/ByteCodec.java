/*
 * Wraps the base codec with the fixed setting 6 and a 2048 block size, passing false in both
 * directions.
 */
package SyviTra;

public class ByteCodec extends ByteCodecBase {
  public ByteCodec(Object allItems, Object allFields) {
    super(allItems, allFields, 6);
    this.setBlockSize(2048);
  }

  public byte[] encode(byte[] buffer) {
    return encodeBytes(buffer, false);
  }

  public byte[] decode(byte[] buffer) {
    return decodeBytes(buffer, false);
  }
}
