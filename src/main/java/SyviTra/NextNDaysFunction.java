package SyviTra;

/**
 * The NEXT_N_DAYS date literal: the n days after today, n being the literal's argument, from midnight to midnight.
 */
class NextNDaysFunction extends AbstractRange {
	public NextNDaysFunction(RangeSettings settings) {
		super(settings);
	}

	@Override
	public String getName() {
		return "NEXT_N_DAYS";
	}

	@Override
	public ConstantNode getStart() {
		return day(1);
	}

	@Override
	public ConstantNode getEnd() {
		return day(1 + index);
	}
}
