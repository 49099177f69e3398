package SyviTra;

/**
 * The LAST_90_DAYS date literal: the 90 days before today, from midnight to midnight.
 */
class Last90DaysFunction extends AbstractRange {
	public Last90DaysFunction(RangeSettings settings) {
		super(settings);
	}

	@Override
	public String getName() {
		return "LAST_90_DAYS";
	}

	@Override
	public ConstantNode getStart() {
		return day(-90);
	}

	@Override
	public ConstantNode getEnd() {
		return day(0);
	}
}
