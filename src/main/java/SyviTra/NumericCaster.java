package SyviTra;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * Numeric values casting
 */
class NumericCaster
  implements ValueCaster
{
  private ValueConverter converter = new ValueConverter();
  private int targetType;

  public NumericCaster(int type)
  {
    targetType = type;
  }

  /**
   * Convert an object to target type
   *
   * @param value   object to convert
   * @param options options for casting operations
   * @return corresponding instance of the target type
   * @throws Exception if the conversion fails or the type is not numeric
   */
  @Override
  public Object convert(Object value, TransferOptions options)
    throws Exception
  {
    // Null passes through as null for every target type.
    if (value == null)
    {
      return null;
    }

    switch(targetType)
    {
      // Defaults of zero (null for decimals) are passed to the converter for each type.
      case Types.TINYINT:
        return converter.toByte(value, (byte) 0);
      case Types.BIGINT:
        return converter.toLong(value, 0L);
      case Types.NUMERIC:
      case Types.DECIMAL:
        return converter.toBigDecimal(value, (BigDecimal) null);
      case Types.INTEGER:
        return converter.toInt(value, 0);
      case Types.SMALLINT:
        return converter.toShort(value, (short) 0);
      case Types.FLOAT:
        return converter.toFloat(value, 0.0F);
      case Types.DOUBLE:
        return converter.toDouble(value, 0.0);
      // Any target type outside these JDBC numeric codes fails on every non-null value.
      default:
        throw new ConfigException("NumericValueCast",
          "The column type() is not the same as the object type("+
            value.getClass().getName()+")");
    }
  }
}
