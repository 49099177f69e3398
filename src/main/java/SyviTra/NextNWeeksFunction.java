package SyviTra;

/**
 * The NEXT_N_WEEKS date literal: the n weeks after this one, n being the literal's argument, from midnight to midnight.
 */
class NextNWeeksFunction extends AbstractRange {
	public NextNWeeksFunction(RangeSettings settings) {
		super(settings);
	}

	@Override
	public String getName() {
		return "NEXT_N_WEEKS";
	}

	@Override
	public ConstantNode getStart() {
		return weekStart(1);
	}

	@Override
	public ConstantNode getEnd() {
		return weekStart(1 + index);
	}
}
