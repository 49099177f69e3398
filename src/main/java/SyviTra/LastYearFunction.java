package SyviTra;

/**
 * The LAST_YEAR date literal: the year before this one, from midnight to midnight.
 */
class LastYearFunction extends AbstractRange {
	public LastYearFunction(RangeSettings settings) {
		super(settings);
	}

	@Override
	public String getName() {
		return "LAST_YEAR";
	}

	@Override
	public ConstantNode getStart() {
		return yearStart(-1);
	}

	@Override
	public ConstantNode getEnd() {
		return yearStart(0);
	}
}
