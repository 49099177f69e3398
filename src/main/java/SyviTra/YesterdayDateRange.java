/*
 * Supplies a named date range for the whole day before the date a new CalendarDate holds. Both
 * bounds are DATETIME constants converted through the settings' converter.
 */
package SyviTra;

class YesterdayDateRange extends AbstractRange
{
	public YesterdayDateRange(RangeSettings settings)
	{
		super(settings);
	}

	@Override
	public String getName()
	{
		return "YESTERDAY";
	}

	@Override
	public ConstantNode getStart()
	{
		CalendarDate date = new CalendarDate();
		date.addDays(-1);
		// Rebuilding from year, month and day drops the time of day, so the start is that day's
		// midnight. getEnd gives the following midnight, which makes the span exactly one day.
		date = new CalendarDate(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
		return new ConstantNode(ValueType.DATETIME, settings.getConverter().toText(date));
	}

	@Override
	public ConstantNode getEnd()
	{
		CalendarDate date = new CalendarDate();
		date = new CalendarDate(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
		return new ConstantNode(ValueType.DATETIME, settings.getConverter().toText(date));
	}
}
