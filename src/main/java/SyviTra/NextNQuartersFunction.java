package SyviTra;

class NextNQuartersFunction extends AbstractRange {

    public NextNQuartersFunction(final RangeSettings settings) {
        super(settings);
    }

    @Override
    public String getName() {
        return "NEXT_N_QUARTERS";
    }

    @Override
    public ConstantNode getStart() {
        CalendarDate date = new CalendarDate();

        // advance date to the first month of the next quarter
        date.addMonths(3 - (date.getMonth() - 1) % 3);

        // reset date to the first day of the month
        date = new CalendarDate(date.getYear(), date.getMonth(), 1, 0, 0, 0);

        return new ConstantNode(ValueType.DATETIME, settings.getConverter().toText(date));
    }

    @Override
    public ConstantNode getEnd() {
        CalendarDate date = new CalendarDate();

        // advance date to the first month after the next n quarters
        date.addMonths(3 - (date.getMonth() - 1) % 3 + 3 * index);

        // reset date to the first day of the month
        date = new CalendarDate(date.getYear(), date.getMonth(), 1, 0, 0, 0);

        return new ConstantNode(ValueType.DATETIME, settings.getConverter().toText(date));
    }
}
