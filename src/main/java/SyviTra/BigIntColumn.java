/*
 * Decodes column values as longs read from the stream and reports java.sql.Types.BIGINT as their
 * type.
 */
package SyviTra;

public class BigIntColumn extends IntegerDecoder {
  public BigIntColumn(DecoderSettings config, DecoderOwner owner) {
    super(config, owner);
  }

  @Override
  protected Object readValue(ValueStream reader) {
    return reader.readLong();
  }

  @Override
  public int getSqlType() {
    return java.sql.Types.BIGINT;
  }
}
