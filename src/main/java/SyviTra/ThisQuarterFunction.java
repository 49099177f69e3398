package SyviTra;

/**
 * The THIS_QUARTER date literal: this quarter, from midnight to midnight.
 */
class ThisQuarterFunction extends AbstractRange {
	public ThisQuarterFunction(RangeSettings settings) {
		super(settings);
	}

	@Override
	public String getName() {
		return "THIS_QUARTER";
	}

	@Override
	public ConstantNode getStart() {
		return quarterStart(0);
	}

	@Override
	public ConstantNode getEnd() {
		return quarterStart(1);
	}
}
