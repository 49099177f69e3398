package SyviTra;

/**
 * The LAST_WEEK date literal: the week, Sunday to Saturday, before this one, from midnight to midnight.
 */
class LastWeekFunction extends AbstractRange {
	public LastWeekFunction(RangeSettings settings) {
		super(settings);
	}

	@Override
	public String getName() {
		return "LAST_WEEK";
	}

	@Override
	public ConstantNode getStart() {
		return weekStart(-1);
	}

	@Override
	public ConstantNode getEnd() {
		return weekStart(0);
	}
}
