package SyviTra;

/**
 * The LAST_N_YEARS date literal: the n years before this one, n being the literal's argument, from midnight to midnight.
 */
class LastNYearsFunction extends AbstractRange {
	public LastNYearsFunction(RangeSettings settings) {
		super(settings);
	}

	@Override
	public String getName() {
		return "LAST_N_YEARS";
	}

	@Override
	public ConstantNode getStart() {
		return yearStart(-index);
	}

	@Override
	public ConstantNode getEnd() {
		return yearStart(0);
	}
}
