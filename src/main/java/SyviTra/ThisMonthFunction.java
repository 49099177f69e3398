package SyviTra;

/**
 * The THIS_MONTH date literal: this month, from midnight to midnight.
 */
class ThisMonthFunction extends AbstractRange {
	public ThisMonthFunction(RangeSettings settings) {
		super(settings);
	}

	@Override
	public String getName() {
		return "THIS_MONTH";
	}

	@Override
	public ConstantNode getStart() {
		return monthStart(0);
	}

	@Override
	public ConstantNode getEnd() {
		return monthStart(1);
	}
}
