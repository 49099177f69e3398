/*
 * Decodes a date unit from a buffer-backed field table and sizes fields by that unit; createType
 * builds a DateVector for the unit and resolveField picks the size table per unit.
 */
package SyviTra;

public class DatePartFunction2  extends BaseFieldDecoder {
  
  private static final int FLAG_MASK = 1<<2;
  
  public static final short UNIT_DAYS = 0;
  
  public static final short UNIT_MONTHS = 1;
  
  public DatePartFunction2(StreamContext context) throws Exception {
    super(context);
  }
  
  public short readUnit() throws Exception {
    // A zero offset means the unit slot is absent and UNIT_MONTHS applies; otherwise the short is
    // read at offset plus the current position.
    int l = (context.getFieldOffset(FLAG_MASK));
    return (short) (l != 0 ? ByteUtils.readShort(context.buffer, l+context.position) : UNIT_MONTHS);
  }
  
  @Override
  public AbstractColumnVector createType() throws Exception {
    return new DateVector(source, readUnit());
  }

  @Override
  protected int resolveField(int field) throws Exception {
    short unit = readUnit();
    // Unit 0 uses daysInUnit and unit 1 uses weekdayCount; any other stored unit is an error.
    switch(unit) {
      case DatePartFunction2.UNIT_DAYS: return daysInUnit(field); 
      case DatePartFunction2.UNIT_MONTHS: return weekdayCount(field);
      default:
          throw ExceptionUtils.build(
              new ErrorBuilder("Illegal date unit  " + unit)); 
    }
  }
  
  /**
   * Only field counts 1 to 4 are accepted; others throw via unsupportedField.
   */
  protected int daysInUnit(int fieldCount) throws Exception {
    switch(fieldCount) {
    case 1: return 6;
    case 2: return 6;
    case 3: return 6;
    case 4: return 6;
    default: throw unsupportedField(fieldCount);
    }
  }
  
  private int weekdayCount(int fieldCount) throws Exception {
    switch(fieldCount) {
    case 1: return 6;
    case 2: return 7;
    case 3: return 7;
    case 4: return 7;
    default: throw unsupportedField(fieldCount);
    }
  }
}
