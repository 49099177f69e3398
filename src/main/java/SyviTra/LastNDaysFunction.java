package SyviTra;

/**
 * The LAST_N_DAYS date literal: the n days before today, n being the literal's argument, from midnight to midnight.
 */
class LastNDaysFunction extends AbstractRange {
	public LastNDaysFunction(RangeSettings settings) {
		super(settings);
	}

	@Override
	public String getName() {
		return "LAST_N_DAYS";
	}

	@Override
	public ConstantNode getStart() {
		return day(-index);
	}

	@Override
	public ConstantNode getEnd() {
		return day(0);
	}
}
