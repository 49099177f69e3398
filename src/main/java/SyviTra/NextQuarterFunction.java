package SyviTra;

/**
 * The NEXT_QUARTER date literal: the quarter after this one, from midnight to midnight.
 */
class NextQuarterFunction extends AbstractRange {
	public NextQuarterFunction(RangeSettings settings) {
		super(settings);
	}

	@Override
	public String getName() {
		return "NEXT_QUARTER";
	}

	@Override
	public ConstantNode getStart() {
		return quarterStart(1);
	}

	@Override
	public ConstantNode getEnd() {
		return quarterStart(2);
	}
}
