package SyviTra;

/**
 * A pair of typed objects.
 */
public class TypedPair extends ByteCodecBase {

  /**
   * Construct an ordered pair.
   * @param key  Key
   * @param value Value
   */
  public TypedPair(Object key, Object value) {
    // The third argument, 3, is passed unchanged to the base class.
    super(key, value, 3);
  }
}
