package SyviTra;

/**
 * The THIS_WEEK date literal: this week, Sunday to Saturday, from midnight to midnight.
 */
class ThisWeekFunction extends AbstractRange {
	public ThisWeekFunction(RangeSettings settings) {
		super(settings);
	}

	@Override
	public String getName() {
		return "THIS_WEEK";
	}

	@Override
	public ConstantNode getStart() {
		return weekStart(0);
	}

	@Override
	public ConstantNode getEnd() {
		return weekStart(1);
	}
}
