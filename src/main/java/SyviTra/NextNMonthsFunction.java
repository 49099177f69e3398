/*
 * Relative date range named NEXT_N_MONTHS that starts at midnight on day 1 of next month. It ends
 * at day 1 of the month 1 + index months ahead. Both bounds are built the same way: shift the
 * current date by months, truncate to the first day at 00:00:00, then render it as a DATETIME
 * constant with the settings' converter.
 */
package SyviTra;

class NextNMonthsFunction extends AbstractRange {
    public NextNMonthsFunction(RangeSettings settings) {
        super(settings);
    }

    @Override
    public String getName() {
        return "NEXT_N_MONTHS";
    }

    @Override
    public ConstantNode getStart() {
        CalendarDate calendar = new CalendarDate();
        calendar.addMonths(1);
        // The day and time are dropped after the month shift, so only the shifted year and month
        // carry over.
        CalendarDate date2 =
            new CalendarDate(calendar.getYear(), calendar.getMonth(), 1, 0, 0,
                0);
        return new ConstantNode(ValueType.DATETIME, settings.getConverter().toText(date2));
    }

    @Override
    public ConstantNode getEnd() {
        CalendarDate calendar = new CalendarDate();
        // End is day 1 of the month 1 + index ahead: in month 5 with index 3 it is day 1 of month
        // 9.
        calendar.addMonths(1 + index);
        CalendarDate date2 =
            new CalendarDate(calendar.getYear(), calendar.getMonth(), 1, 0, 0,
                0);
        return new ConstantNode(ValueType.DATETIME, settings.getConverter().toText(date2));
    }
}
