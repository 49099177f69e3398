package SyviTra;

/**
 * A date range runs from January 1 of the year set by 1 to January 1 of the year set by 1 + years.
 */
class NextNYearsFunction extends AbstractDateFunction {

  public NextNYearsFunction(FunctionSpec spec) {
    super(spec);
  }

  @Override
  public String getName() {
    return "NEXT_N_YEARS";
  }

  @Override
  public ConstantNode minValue() {
    CalendarDate start = new CalendarDate();
    start.setYear(1);
    CalendarDate min = new CalendarDate(start.getYear(), 1, 1, 0, 0, 0);
    return new ConstantNode(ValueType.DATETIME, spec.getDateCodec().encode(min));
  }

  @Override
  public ConstantNode maxValue() {
    CalendarDate start = new CalendarDate();
    start.setYear(1 + years);
    CalendarDate max = new CalendarDate(start.getYear(), 1, 1, 0, 0, 0);
    return new ConstantNode(ValueType.DATETIME, spec.getDateCodec().encode(max));
  }
}
