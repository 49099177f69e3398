/*
 * Base for named ranges that share RangeSettings and a position index; subclasses supply the name
 * and the start and end constants.
 */
package SyviTra;

abstract class AbstractRange {
	protected RangeSettings settings;
	protected int index = 0;

	protected AbstractRange(RangeSettings settings) {
		this.settings = settings;
	}

	protected void setIndex(int index) {
		this.index = index;
	}

	public abstract String getName();

	public abstract ConstantNode getStart();

	public abstract ConstantNode getEnd();

	/**
	 * Midnight of the day the given number of days from today, as a DATETIME constant.
	 */
	protected ConstantNode day(int days) {
		CalendarDate d = new CalendarDate();
		d.addDays(days);
		return midnight(d.getYear(), d.getMonth(), d.getDay());
	}

	/**
	 * Midnight of the Sunday that starts the week the given number of weeks from this one.
	 */
	protected ConstantNode weekStart(int weeks) {
		return day(7 * weeks - new CalendarDate().getDayOfWeek());
	}

	/**
	 * Midnight of the first day of the month the given number of months from this one.
	 */
	protected ConstantNode monthStart(int months) {
		CalendarDate d = new CalendarDate();
		d.addMonths(months);
		return midnight(d.getYear(), d.getMonth(), 1);
	}

	/**
	 * Midnight of the first day of the quarter the given number of quarters from this one.
	 */
	protected ConstantNode quarterStart(int quarters) {
		return monthStart(3 * quarters - (new CalendarDate().getMonth() - 1) % 3);
	}

	/**
	 * Midnight of January 1 of the year the given number of years from this one.
	 */
	protected ConstantNode yearStart(int years) {
		return midnight(new CalendarDate().getYear() + years, 1, 1);
	}

	private ConstantNode midnight(int year, int month, int day) {
		return new ConstantNode(ValueType.DATETIME, settings.getConverter().toText(new CalendarDate(year, month, day, 0, 0, 0)));
	}
}
