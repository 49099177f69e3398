package SyviTra;

/**
 * The LAST_QUARTER date literal: the quarter before this one, from midnight to midnight.
 */
class LastQuarterFunction extends AbstractRange {
	public LastQuarterFunction(RangeSettings settings) {
		super(settings);
	}

	@Override
	public String getName() {
		return "LAST_QUARTER";
	}

	@Override
	public ConstantNode getStart() {
		return quarterStart(-1);
	}

	@Override
	public ConstantNode getEnd() {
		return quarterStart(0);
	}
}
