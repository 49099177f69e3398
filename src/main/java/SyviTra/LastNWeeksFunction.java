package SyviTra;

/**
 * The LAST_N_WEEKS date literal: the n weeks before this one, n being the literal's argument, from midnight to midnight.
 */
class LastNWeeksFunction extends AbstractRange {
	public LastNWeeksFunction(RangeSettings settings) {
		super(settings);
	}

	@Override
	public String getName() {
		return "LAST_N_WEEKS";
	}

	@Override
	public ConstantNode getStart() {
		return weekStart(-index);
	}

	@Override
	public ConstantNode getEnd() {
		return weekStart(0);
	}
}
