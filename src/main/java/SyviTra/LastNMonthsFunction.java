package SyviTra;

/**
 * The LAST_N_MONTHS date literal: the n months before this one, n being the literal's argument, from midnight to midnight.
 */
class LastNMonthsFunction extends AbstractRange {
	public LastNMonthsFunction(RangeSettings settings) {
		super(settings);
	}

	@Override
	public String getName() {
		return "LAST_N_MONTHS";
	}

	@Override
	public ConstantNode getStart() {
		return monthStart(-index);
	}

	@Override
	public ConstantNode getEnd() {
		return monthStart(0);
	}
}
