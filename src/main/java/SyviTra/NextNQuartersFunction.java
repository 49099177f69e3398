package SyviTra;

class NextNQuartersFunction extends DateFunction {

    public NextNQuartersFunction(final FunctionRegistry registry) {
        super(registry);
    }

    @Override
    public String getName() {
        return "NEXT_N_QUARTERS";
    }

    @Override
    public ConstantNode getStartRange() {
        CalendarDate date = new CalendarDate();

        // advance date to the first month of the next quarter
        date.addMonths(3 - (date.getMonth() - 1) % 3);

        // reset date to the first day of the month
        date = new CalendarDate(date.getYear(), date.getMonth(), 1, 0, 0, 0);

        return new ConstantNode(ValueType.DATETIME, context.getConverter().convert(date));
    }

    @Override
    public ConstantNode getEndRange() {
        CalendarDate date = new CalendarDate();

        // advance date to the first month after the next n quarters
        date.addMonths(3 - (date.getMonth() - 1) % 3 + 3 * quarters);

        // reset date to the first day of the month
        date = new CalendarDate(date.getYear(), date.getMonth(), 1, 0, 0, 0);

        return new ConstantNode(ValueType.DATETIME, context.getConverter().convert(date));
    }
}
