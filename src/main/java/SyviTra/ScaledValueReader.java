/*
 * Reads a time column through its source and picks int or long access from the unit given to the
 * constructor. getObject chooses the accessor by unit. getInt and getLong each accept only their
 * own pair of units and throw for any other, so a caller must match the accessor to the unit.
 */
package SyviTra;

class ScaledValueReader extends ValueReader {
  private int scale;
  private short unit;

  public ScaledValueReader(StreamContext rs, short unit, int scale) {
    super(rs);
    this.unit = unit;
    this.scale = scale;
  }

  @Override
  public Object getObject(int row) throws Exception {
    // units 0 and 1 are read as int values, 2 and 3 as long values
    switch (unit) {
    case 0:
    case 1:
      return source.getInt(row);
    case 2:
    case 3:
      return source.getLong(row);
    default:
      // Any unit outside 0 to 3 fails here rather than returning a value.
      throw ExceptionUtils.build(
        new ErrorBuilder("Unsupported TIME unit: " + unit));
    }
  }

  @Override
  public int getInt(int row) throws Exception {
    if (unit == 0 || unit == 1) {
      return source.getInt(row);
    } else {
      throw ExceptionUtils.build(
          new ErrorBuilder("Unsupported Integer value with unit: " + unit));
    }
  }

  @Override
  public long getLong(int row) throws Exception {
    if (unit == 3 || unit == 2) {
      return source.getLong(row);
    } else {
      throw ExceptionUtils.build(
          new ErrorBuilder("Unsupported Long value unit: " + unit));
    }
  }
}
