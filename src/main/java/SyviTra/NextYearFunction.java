package SyviTra;

/**
 * The NEXT_YEAR date literal: the year after this one, from midnight to midnight.
 */
class NextYearFunction extends AbstractRange {
	public NextYearFunction(RangeSettings settings) {
		super(settings);
	}

	@Override
	public String getName() {
		return "NEXT_YEAR";
	}

	@Override
	public ConstantNode getStart() {
		return yearStart(1);
	}

	@Override
	public ConstantNode getEnd() {
		return yearStart(2);
	}
}
