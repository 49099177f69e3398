package SyviTra;

/**
 * The TOMORROW date literal: the whole day after today, from midnight to midnight.
 */
class TomorrowFunction extends AbstractRange {
	public TomorrowFunction(RangeSettings settings) {
		super(settings);
	}

	@Override
	public String getName() {
		return "TOMORROW";
	}

	@Override
	public ConstantNode getStart() {
		return day(1);
	}

	@Override
	public ConstantNode getEnd() {
		return day(2);
	}
}
