package SyviTra;

/**
 * A date range runs from January 1 of next year to January 1 of the year 1 + index years ahead.
 */
class NextNYearsFunction extends AbstractRange {

  public NextNYearsFunction(RangeSettings settings) {
    super(settings);
  }

  @Override
  public String getName() {
    return "NEXT_N_YEARS";
  }

  @Override
  public ConstantNode getStart() {
    CalendarDate start = new CalendarDate();
    start.setYear(start.getYear() + 1);
    CalendarDate min = new CalendarDate(start.getYear(), 1, 1, 0, 0, 0);
    return new ConstantNode(ValueType.DATETIME, settings.getConverter().toText(min));
  }

  @Override
  public ConstantNode getEnd() {
    CalendarDate start = new CalendarDate();
    start.setYear(start.getYear() + 1 + index);
    CalendarDate max = new CalendarDate(start.getYear(), 1, 1, 0, 0, 0);
    return new ConstantNode(ValueType.DATETIME, settings.getConverter().toText(max));
  }
}
