package SyviTra;

import java.util.List;

/**
 * The result of an evaluating expression: one value for a row, or one value a row for a batch.
 */
public final class ExprValue {
	private final Object value;
	private final List<Object> values;

	private ExprValue(Object value, List<Object> values) {
		this.value = value;
		this.values = values;
	}

	public static ExprValue of(Object value) {
		return new ExprValue(value, null);
	}

	public static ExprValue ofBatch(List<Object> values) {
		return new ExprValue(null, values);
	}

	public Object get() {
		return value;
	}

	public List<Object> getValues() {
		return values;
	}
}
