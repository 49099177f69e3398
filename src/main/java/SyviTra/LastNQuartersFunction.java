package SyviTra;

/**
 * The LAST_N_QUARTERS date literal: the n quarters before this one, n being the literal's argument, from midnight to midnight.
 */
class LastNQuartersFunction extends AbstractRange {
	public LastNQuartersFunction(RangeSettings settings) {
		super(settings);
	}

	@Override
	public String getName() {
		return "LAST_N_QUARTERS";
	}

	@Override
	public ConstantNode getStart() {
		return quarterStart(-index);
	}

	@Override
	public ConstantNode getEnd() {
		return quarterStart(0);
	}
}
