package SyviTra;

/**
 * A value bound to a statement parameter, in a slot sized for a given precision.
 */
class BindValue {
	private final int capacity;
	private Object value;

	BindValue(int capacity, Object value) {
		this.capacity = capacity;
		this.value = value;
	}

	int getCapacity() {
		return capacity;
	}

	Object getValue() {
		return value;
	}

	/**
	 * Clears the bound value.
	 */
	void reset() {
		value = null;
	}
}
