package SyviTra;

/**
 * Decodes a column as a 64-bit integer and reports it as SQL BIGINT.
 */
public class BigIntColumn extends IntegerDecoder {
  public BigIntColumn(ColumnMetadata meta,  DecoderConfig config) {
    super(meta, config);
  }

  @Override
  protected Object readValue(ValueReader reader) {
    return reader.readLong();
  }

  @Override
  public int getSqlType() {
    return java.sql.Types.BIGINT;
  }
}
