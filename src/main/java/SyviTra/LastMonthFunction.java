package SyviTra;

/**
 * The LAST_MONTH date literal: the month before this one, from midnight to midnight.
 */
class LastMonthFunction extends AbstractRange {
	public LastMonthFunction(RangeSettings settings) {
		super(settings);
	}

	@Override
	public String getName() {
		return "LAST_MONTH";
	}

	@Override
	public ConstantNode getStart() {
		return monthStart(-1);
	}

	@Override
	public ConstantNode getEnd() {
		return monthStart(0);
	}
}
