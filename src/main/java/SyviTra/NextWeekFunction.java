/*
 * Gives the NEXT_WEEK range as two datetime constants at midnight. The start lies 7 minus the
 * current day-of-week days ahead, and the end lies seven days after the start.
 */
package SyviTra;

class NextWeekFunction extends AbstractRange {

  public NextWeekFunction(RangeSettings settings) {
    super(settings);
  }

  @Override
  public String getName() {
    return "NEXT_WEEK";
  }

  @Override
  public ConstantNode getStart() {
    CalendarDate d = new CalendarDate();
    // If getDayOfWeek returns 3, the start moves 4 days ahead; rebuilding the date then resets its
    // time to midnight.
    d.addDays(7 - d.getDayOfWeek());
    d = new CalendarDate(
        d.getYear(),
        d.getMonth(),
        d.getDay(),
        0,
        0,
        0);
    return new ConstantNode(ValueType.DATETIME, settings.getConverter().toText(d));
  }

  @Override
  public ConstantNode getEnd() {
    CalendarDate d = new CalendarDate();
    d.addDays(7 - d.getDayOfWeek() + 7);
    d = new CalendarDate(
        d.getYear(),
        d.getMonth(),
        d.getDay(),
        0,
        0,
        0);
    return new ConstantNode(ValueType.DATETIME, settings.getConverter().toText(d));
  }
}
