package SyviTra;

/**
 * The THIS_YEAR date literal: this year, from midnight to midnight.
 */
class ThisYearFunction extends AbstractRange {
	public ThisYearFunction(RangeSettings settings) {
		super(settings);
	}

	@Override
	public String getName() {
		return "THIS_YEAR";
	}

	@Override
	public ConstantNode getStart() {
		return yearStart(0);
	}

	@Override
	public ConstantNode getEnd() {
		return yearStart(1);
	}
}
