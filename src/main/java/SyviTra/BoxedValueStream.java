package SyviTra;

/**
 * A value stream over a number already at hand instead of bytes: reading it gives the number back.
 */
public class BoxedValueStream extends ValueStream {
	public BoxedValueStream(Number value) {
		super(new byte[0]);
		setValue(value);
	}

	@Override
	public long readNumber() {
		return ((Number) getValue()).longValue();
	}

	@Override
	public long readLong() {
		return readNumber();
	}
}
