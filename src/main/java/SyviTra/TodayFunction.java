/*
 * Supplies the TODAY range from midnight of the current day to the midnight that starts the next
 * day, each value formatted by the settings' date formatter into a DATETIME constant. The clock is
 * read separately in each call, so calls made on either side of midnight describe different days.
 */
package SyviTra;

/// <summary>
/// TODAY built-in.
/// </summary>
class TodayFunction extends AbstractRange {
    /**
     * Constructor with required parameter.
     *
     * @param settings
     */
    public TodayFunction(RangeSettings settings){
        super(settings);
    }

    /**
     * Return the name of current built-in.
     *
     * @return name of built-in
     */
    @Override
    public String getName() {
        return "TODAY";
    }

    /**
     * Returns start time.
     *
     * @return new constant node with value of start time
     */
    @Override
    public ConstantNode getStart() {
        CalendarDate current = new CalendarDate();
        CalendarDate start = new CalendarDate(current.getYear(), current.getMonth(), current.getDay(), 0, 0, 0);
        return new ConstantNode(ValueType.DATETIME, settings.getConverter().toText(start));
    }

    /**
     * Returns end time.
     *
     * @return new constant node with value of end time
     */
    @Override
    public ConstantNode getEnd() {
        CalendarDate current = new CalendarDate();
        // The day is advanced before the time is truncated, so the time of day is dropped only
        // after moving to tomorrow.
        current.addDays(1);
        CalendarDate end = new CalendarDate(current.getYear(), current.getMonth(), current.getDay(), 0, 0, 0);
        return new ConstantNode(ValueType.DATETIME, settings.getConverter().toText(end));
    }
}
