package SyviTra;

/**
 * The NEXT_MONTH date literal: the month after this one, from midnight to midnight.
 */
class NextMonthFunction extends AbstractRange {
	public NextMonthFunction(RangeSettings settings) {
		super(settings);
	}

	@Override
	public String getName() {
		return "NEXT_MONTH";
	}

	@Override
	public ConstantNode getStart() {
		return monthStart(1);
	}

	@Override
	public ConstantNode getEnd() {
		return monthStart(2);
	}
}
