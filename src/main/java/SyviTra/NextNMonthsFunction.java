package SyviTra;

class NextNMonthsFunction extends RelativeDateFunction {
    public NextNMonthsFunction(Validator validator) {
        super(validator);
    }

    @Override
    public String getName() {
        return "NEXT_N_MONTHS";
    }

    @Override
    public ConstantNode getStartDate() {
        CalendarDate calendar = new CalendarDate();
        // Start is day 1 of next month at midnight: in month 5 it is day 1 of month 6.
        calendar.addMonths(1);
        CalendarDate date2 =
            new CalendarDate(calendar.getYear(), calendar.getMonth(), 1, 0, 0,
                0);
        return new ConstantNode(ValueType.DATETIME, validator.getDateFormatter().format(date2));
    }

    @Override
    public ConstantNode getEndDate() {
        CalendarDate calendar = new CalendarDate();
        // End is day 1 of the month 1 + count ahead: in month 5 with count 3 it is day 1 of month
        // 9.
        calendar.addMonths(1 + count);
        CalendarDate date2 =
            new CalendarDate(calendar.getYear(), calendar.getMonth(), 1, 0, 0,
                0);
        return new ConstantNode(ValueType.DATETIME, validator.getDateFormatter().format(date2));
    }
}
